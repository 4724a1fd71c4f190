// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event;

/**
 * The order listeners run in: NORMAL first, MONITOR last.
 */
public enum EventPriority {
	/**
	 * Bukkit also has LOWEST and LOW before NORMAL, HIGH and HIGHEST after.
	 */
	NORMAL, MONITOR;
}

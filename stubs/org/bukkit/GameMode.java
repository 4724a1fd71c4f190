// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit;

/**
 * A player's game mode.
 */
public enum GameMode {
	/**
	 * Only two modes here; Bukkit also has ADVENTURE and SPECTATOR, so valueOf fails for those.
	 */
	CREATIVE, SURVIVAL;
}

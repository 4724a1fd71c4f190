// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.block;

/**
 * What a player's interaction was.
 */
public enum Action {
	LEFT_CLICK_AIR, RIGHT_CLICK_AIR;
}

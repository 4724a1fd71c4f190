// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit;

/**
 * The 1.16.5 sounds that the shipped config, the code and the tests name (looked up with valueOf).
 */
public enum Sound {
	BLOCK_CHEST_CLOSE, BLOCK_CHEST_OPEN, ENTITY_EXPERIENCE_ORB_PICKUP;
}

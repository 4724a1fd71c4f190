// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.block;

/**
 * A face of a block.
 */
public enum BlockFace {
	SELF
}

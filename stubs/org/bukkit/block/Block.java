// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.block;

/**
 * A block in a world.
 */
public interface Block {

	@Deprecated
	byte getData();

	/**
	 * Left the API in 1.13; kept with its 1.12.2 signature for legacy branches.
	 */
	@Deprecated
	int getTypeId();
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.block;

/**
 * A captured state of a block.
 */
public interface BlockState {

	@Deprecated
	byte getRawData();

	/**
	 * Left the API in 1.13; kept with its 1.12.2 signature for legacy branches.
	 */
	@Deprecated
	int getTypeId();
}

// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3.block;

import org.bukkit.Material;
import org.bukkit.block.BlockState;

/**
 * A block's state captured before a change.
 */
public class CraftBlockState implements BlockState {
	private final Material type;

	public CraftBlockState(Material type) {
		this.type = type;
	}

	@Override
	@Deprecated
	public byte getRawData() {
		return 0;
	}

	@Override
	@Deprecated
	public int getTypeId() {
		return type.getId();
	}
}

// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3.block;

import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * A block of a type.
 */
public class CraftBlock implements Block {
	private final Material type;

	public CraftBlock(Material type) {
		this.type = type;
	}

	@Override
	@Deprecated
	public byte getData() {
		return 0;
	}

	@Override
	@Deprecated
	public int getTypeId() {
		return type.getId();
	}
}

// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * A block at a place in the world.
 */
public class CraftBlock implements Block {
	private final Location location;
	private final Material type;

	public CraftBlock(Location location, Material type) {
		this.location = location;
		this.type = type;
	}

	public Location getLocation() {
		return location.clone();
	}

	@Override
	public Material getType() {
		return type;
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

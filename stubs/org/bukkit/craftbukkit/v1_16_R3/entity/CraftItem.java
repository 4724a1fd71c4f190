// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * A dropped item lying in the world.
 */
public class CraftItem extends CraftEntity implements Item {
	private final ItemStack item;

	public CraftItem(CraftServer server, Location location, ItemStack item) {
		super(server, location, UUID.randomUUID(), "minecraft:item");
		this.item = item;
	}

	@Override
	public ItemStack getItemStack() {
		return item;
	}
}

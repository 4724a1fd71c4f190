// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftItem;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The one world; every online player is in it.
 */
public class CraftWorld implements World {
	private final CraftServer server;
	private final String name;

	public CraftWorld(CraftServer server, String name) {
		this.server = server;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<Player> getPlayers() {
		return new ArrayList<Player>(server.getOnlinePlayers());
	}

	@Override
	public Item dropItem(Location location, ItemStack item) {
		if (location == null || item == null)
			throw new IllegalArgumentException("Location and item cannot be null");
		CraftItem entity = new CraftItem(server, location.clone(), item.clone());
		server.print("[" + name + "] dropped " + HostActions.describe(item) + " at " + HostActions.describe(location));
		return entity;
	}

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		for (Player player : server.getOnlinePlayers())
			player.playSound(location, sound, volume, pitch);
	}

	/**
	 * Where players join.
	 */
	public Location getSpawnLocation() {
		// The spawn point is fixed here, unlike CraftBukkit, which reads the world's stored spawn.
		return new Location(this, 0.5, 64, 0.5);
	}
}

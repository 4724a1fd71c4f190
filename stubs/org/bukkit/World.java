// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A world.
 */
public interface World {

	String getName();

	List<Player> getPlayers();

	Item dropItem(Location location, ItemStack item);

	void playSound(Location location, Sound sound, float volume, float pitch);
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/**
 * A dropped item lying in a world.
 */
public interface Item extends Entity {

	ItemStack getItemStack();
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * An inventory of item slots. An empty slot reads as null.
 */
public interface Inventory {

	int getSize();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	/**
	 * Stacks the items onto similar ones up to their max stack size, then into empty slots; returns
	 * what did not fit, by argument index.
	 */
	HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException;

	ItemStack[] getContents();

	void setContents(ItemStack[] items) throws IllegalArgumentException;

	ItemStack[] getStorageContents();

	void clear(int index);

	void clear();

	List<HumanEntity> getViewers();

	InventoryType getType();
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.inventory;

/**
 * A crafting grid with its result slot (slot 0).
 */
public interface CraftingInventory extends Inventory {

	ItemStack[] getMatrix();

	void setResult(ItemStack newResult);
}

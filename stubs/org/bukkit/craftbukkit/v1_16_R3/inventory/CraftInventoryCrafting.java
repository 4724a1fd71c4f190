// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

/**
 * A crafting grid: slot 0 the result, then the grid (9 slots for a workbench, 4 for the player's
 * own 2x2 grid).
 */
public class CraftInventoryCrafting extends CraftInventory implements CraftingInventory {

	public CraftInventoryCrafting(InventoryType type) {
		super(type, type == InventoryType.WORKBENCH ? 10 : 5, "Crafting");
	}

	@Override
	public ItemStack[] getMatrix() {
		ItemStack[] matrix = new ItemStack[getSize() - 1];
		for (int i = 0; i < matrix.length; i++)
			matrix[i] = getItem(i + 1);
		return matrix;
	}

	@Override
	public void setResult(ItemStack newResult) {
		setItem(0, newResult);
	}
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

/**
 * The crafting grid changed and the result is about to be shown.
 */
public class PrepareItemCraftEvent extends InventoryEvent {
	private static final HandlerList handlers = new HandlerList();
	private CraftingInventory matrix;

	public PrepareItemCraftEvent(CraftingInventory what, InventoryView view, boolean isRepair) {
		super(view);
		// isRepair is ignored; Bukkit returns it from isRepair().
		this.matrix = what;
	}

	@Override
	public CraftingInventory getInventory() {
		return matrix;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.inventory;

import java.util.Map;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A player drags the cursor's items over several slots. getCursor gives what stays on the
 * cursor, getOldCursor what was dragged.
 */
public class InventoryDragEvent extends InventoryInteractEvent {
	private static final HandlerList handlers = new HandlerList();
	private final ItemStack newCursor;
	private final ItemStack oldCursor;

	public InventoryDragEvent(InventoryView what, ItemStack newCursor, ItemStack oldCursor, boolean right,
			Map<Integer, ItemStack> slots) {
		super(what);
		// Here right and slots are dropped; Bukkit keeps them for getType and getNewItems.
		if (oldCursor == null)
			throw new IllegalArgumentException("You must specify an old cursor");
		this.newCursor = newCursor;
		this.oldCursor = oldCursor;
	}

	public ItemStack getCursor() {
		return newCursor;
	}

	public ItemStack getOldCursor() {
		return oldCursor.clone();
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

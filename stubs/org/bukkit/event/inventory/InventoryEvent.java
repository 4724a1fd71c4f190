// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * An event about an open inventory view; its inventory is the view's top inventory.
 */
public class InventoryEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	protected InventoryView transaction;

	public InventoryEvent(InventoryView transaction) {
		this.transaction = transaction;
	}

	public Inventory getInventory() {
		return transaction.getTopInventory();
	}

	/**
	 * Everyone viewing the top inventory.
	 */
	public List<HumanEntity> getViewers() {
		return transaction.getTopInventory().getViewers();
	}

	public InventoryView getView() {
		return transaction;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}

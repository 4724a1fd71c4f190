// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A player clicks a slot of an open view. rawSlot numbers the top inventory first, then the
 * bottom one; -999 is outside the window. Items are read and written through the view.
 */
public class InventoryClickEvent extends InventoryInteractEvent {
	private static final HandlerList handlers = new HandlerList();
	private final ClickType click;
	private final InventoryAction action;
	private final Inventory clickedInventory;
	private SlotType slot_type;
	private int whichSlot;
	private int rawSlot;
	private ItemStack current = null;

	public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action) {
		super(view);
		this.slot_type = type;
		this.rawSlot = slot;
		this.clickedInventory = view.getInventory(slot);
		this.whichSlot = view.convertSlot(slot);
		this.click = click;
		this.action = action;
	}

	public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action,
			int key) {
		// The hotbar key is dropped here; Bukkit keeps it for getHotbarButton.
		this(view, type, slot, click, action);
	}

	/**
	 * The inventory holding the clicked slot, or null outside the window.
	 */
	public Inventory getClickedInventory() {
		return clickedInventory;
	}

	public ItemStack getCursor() {
		return getView().getCursor();
	}

	public ItemStack getCurrentItem() {
		if (slot_type == SlotType.OUTSIDE)
			return current;
		return getView().getItem(rawSlot);
	}

	public boolean isShiftClick() {
		return click.isShiftClick();
	}

	public void setCurrentItem(ItemStack stack) {
		if (slot_type == SlotType.OUTSIDE)
			current = stack;
		else getView().setItem(rawSlot, stack);
	}

	/**
	 * The slot number within the clicked inventory.
	 */
	public int getSlot() {
		return whichSlot;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public InventoryAction getAction() {
		return action;
	}

	public ClickType getClick() {
		return click;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

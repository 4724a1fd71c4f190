// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * What a player sees: a top and a bottom inventory, addressed by raw slots (the top inventory's
 * slots first, then the player's).
 */
public abstract class InventoryView {
	public static final int OUTSIDE = -999;

	public abstract Inventory getTopInventory();

	public abstract Inventory getBottomInventory();

	public abstract HumanEntity getPlayer();

	public abstract InventoryType getType();

	public void setItem(int slot, ItemStack item) {
		Inventory inventory = getInventory(slot);
		if (inventory != null)
			inventory.setItem(convertSlot(slot), item);
		else if (item != null)
			getPlayer().getWorld().dropItem(getPlayer().getLocation(), item);
	}

	public ItemStack getItem(int slot) {
		Inventory inventory = getInventory(slot);
		return inventory == null ? null : inventory.getItem(convertSlot(slot));
	}

	public final ItemStack getCursor() {
		return getPlayer().getItemOnCursor();
	}

	/**
	 * The inventory a raw slot belongs to; null outside the window.
	 */
	public final Inventory getInventory(int rawSlot) {
		if (rawSlot == OUTSIDE || rawSlot == -1)
			return null;
		if (rawSlot < 0)
			throw new IllegalArgumentException("Negative, non outside slot " + rawSlot);
		if (rawSlot >= countSlots())
			throw new IllegalArgumentException("Slot " + rawSlot + " greater than inventory slot count");
		if (rawSlot < getTopInventory().getSize())
			return getTopInventory();
		return getBottomInventory();
	}

	/**
	 * The slot index inside getInventory(rawSlot). In the player's inventory raw slots run storage
	 * then hotbar, while slot indexes run hotbar (0-8) then storage (9-35); the player's own
	 * crafting view also shows armour (raw 5-8 = slots 39-36) and the off hand (raw 45 = slot 40).
	 */
	public final int convertSlot(int rawSlot) {
		int numInTop = getTopInventory().getSize();
		if (rawSlot < numInTop)
			return rawSlot;
		int slot = rawSlot - numInTop;
		if (getType() == InventoryType.CRAFTING) {
			if (slot < 4)
				return 39 - slot;
			else if (slot > 39)
				return slot;
			else
				slot -= 4;
		}
		if (slot >= 27)
			slot -= 27;
		else
			slot += 9;
		return slot;
	}

	public final int countSlots() {
		return getTopInventory().getSize() + getBottomInventory().getSize();
	}
}

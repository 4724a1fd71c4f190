// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * An open window: a top inventory over the player's inventory. Raw slots: the top inventory's
 * slots, then the player's 27 storage slots and 9 hotbar slots (in the player's own crafting view
 * also armour at raw 5-8 and the off hand at raw 45).
 */
public class CraftInventoryView extends InventoryView {
	private final HumanEntity player;
	private final Inventory top;
	private final Inventory bottom;
	private final InventoryType type;
	private final String title;

	public CraftInventoryView(HumanEntity player, Inventory top, Inventory bottom, InventoryType type, String title) {
		this.player = player;
		this.top = top;
		this.bottom = bottom;
		this.type = type;
		this.title = title;
	}

	@Override
	public Inventory getTopInventory() {
		return top;
	}

	@Override
	public Inventory getBottomInventory() {
		return bottom;
	}

	@Override
	public HumanEntity getPlayer() {
		return player;
	}

	@Override
	public InventoryType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The number of raw slots a click may name (0 to this minus one).
	 */
	public int rawSlotCount() {
		return top.getSize() + (type == InventoryType.CRAFTING ? 41 : 36);
	}

	/**
	 * True for the result slot of a crafting grid.
	 */
	public boolean isResultSlot(int rawSlot) {
		return rawSlot == 0 && top instanceof CraftInventoryCrafting;
	}

	/**
	 * The slot type of a raw slot, as a real server reports it in a click event.
	 */
	public SlotType getSlotType(int rawSlot) {
		if (rawSlot < 0)
			return SlotType.OUTSIDE;
		if (rawSlot < top.getSize()) {
			if (top instanceof CraftInventoryCrafting)
				return rawSlot == 0 ? SlotType.RESULT : SlotType.CRAFTING;
			return SlotType.CONTAINER;
		}
		if (type == InventoryType.CRAFTING) {
			if (rawSlot < 9)
				return SlotType.ARMOR;
			return rawSlot > 35 ? SlotType.QUICKBAR : SlotType.CONTAINER;
		}
		return rawSlot >= top.getSize() + 27 ? SlotType.QUICKBAR : SlotType.CONTAINER;
	}
}

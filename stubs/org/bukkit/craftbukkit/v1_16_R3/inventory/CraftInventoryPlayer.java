// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player's inventory: 0-8 hotbar, 9-35 storage, 36-39 armour (boots, leggings, chestplate,
 * helmet), 40 off hand; plus the held hotbar slot.
 */
public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
	public static final int OFF_HAND = 40;

	private int heldSlot = 0;

	public CraftInventoryPlayer() {
		super(InventoryType.PLAYER, 41, "Player");
	}

	@Override
	protected int getStorageSize() {
		return 36;
	}

	@Override
	public ItemStack[] getArmorContents() {
		ItemStack[] armor = new ItemStack[4];
		for (int i = 0; i < 4; i++)
			armor[i] = getItem(36 + i);
		return armor;
	}

	@Override
	public void setArmorContents(ItemStack[] items) {
		if (items.length > 4)
			throw new IllegalArgumentException("Invalid inventory size; expected 4 or less");
		for (int i = 0; i < 4; i++)
			setItem(36 + i, i < items.length ? items[i] : null);
	}

	@Override
	public ItemStack getItemInOffHand() {
		ItemStack item = getItem(OFF_HAND);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	/**
	 * The held item itself, or an AIR stack when the hand is empty.
	 */
	public ItemStack getItemInMainHand() {
		ItemStack item = getItem(heldSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	@Override
	public int getHeldItemSlot() {
		return heldSlot;
	}

	/**
	 * This only stores the slot; CraftBukkit also tells the player's client that the held slot
	 * changed.
	 */
	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8)
			throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		heldSlot = slot;
	}
}

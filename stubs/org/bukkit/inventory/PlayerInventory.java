// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.inventory;

/**
 * A player's inventory: slots 0-8 hotbar, 9-35 storage, 36-39 armour (boots to helmet), 40 off hand.
 */
public interface PlayerInventory extends Inventory {

	ItemStack[] getArmorContents();

	void setArmorContents(ItemStack[] items);

	ItemStack getItemInOffHand();

	int getHeldItemSlot();

	@Override
	void setItem(int index, ItemStack item);
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A human entity: a player.
 */
public interface HumanEntity extends LivingEntity {

	PlayerInventory getInventory();

	InventoryView getOpenInventory();

	InventoryView openInventory(Inventory inventory);

	void closeInventory();

	/**
	 * The item in the main hand; an AIR stack when the hand is empty.
	 */
	@Deprecated
	ItemStack getItemInHand();

	ItemStack getItemOnCursor();

	void setItemOnCursor(ItemStack item);

	GameMode getGameMode();
}

// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.util;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class InventoryUtils {

	/**
	 * The item in the player's main hand (null or AIR when empty).
	 */
	public static ItemStack getItemInPlayersMainHand(Player player) {
		PlayerInventory inventory = player.getInventory();
		return inventory.getItem(inventory.getHeldItemSlot());
	}
}

// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.shop.item;

import java.util.Collections;
import java.util.List;

import net.brcdev.shopgui.shop.Shop;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One item a shop buys: the template stack (its amount is the quantity the sell price is for) and the price. The
 * stand-in compares stacks by everything and runs no commands on a sale.
 */
public class ShopItem {

	private final Shop shop;
	private final ItemStack item;
	private final double sellPrice;

	public ShopItem(Shop shop, ItemStack item, double sellPrice) {
		this.shop = shop;
		this.item = item;
		this.sellPrice = sellPrice;
	}

	public ItemStack getItem() {
		return item;
	}

	public Shop getShop() {
		return shop;
	}

	/**
	 * The price of {@link #getOriginalStackSize()} items for this player (0 = free, negative = not sellable).
	 */
	public double getSellPrice(Player player) {
		return sellPrice;
	}

	public int getOriginalStackSize() {
		return item.getAmount();
	}

	public boolean isCompareMeta() {
		return true;
	}

	public boolean isCompareModel() {
		return true;
	}

	public boolean isCompareDamage() {
		return true;
	}

	public boolean isCompareNbt() {
		return true;
	}

	/**
	 * Commands the seller runs after a sale.
	 */
	public List<String> getCommandsOnSell() {
		return Collections.emptyList();
	}

	/**
	 * Commands the console runs after a sale.
	 */
	public List<String> getCommandsOnSellConsole() {
		return Collections.emptyList();
	}
}

// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.shop.item;

import java.util.List;

import net.brcdev.shopgui.shop.Shop;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One item a shop buys: the template stack (its amount is the quantity the sell price is for), the price, how
 * stacks are compared with the template, and the commands run on a sale.
 */
public class ShopItem {

	private final Shop shop;
	private final ItemStack item;
	private final double sellPrice;
	private final boolean compareMeta;
	private final boolean compareModel;
	private final boolean compareDamage;
	private final boolean compareNbt;
	private final List<String> commandsOnSell;
	private final List<String> commandsOnSellConsole;

	public ShopItem(Shop shop, ItemStack item, double sellPrice, boolean compareMeta, boolean compareModel,
			boolean compareDamage, boolean compareNbt, List<String> commandsOnSell, List<String> commandsOnSellConsole) {
		this.shop = shop;
		this.item = item;
		this.sellPrice = sellPrice;
		this.compareMeta = compareMeta;
		this.compareModel = compareModel;
		this.compareDamage = compareDamage;
		this.compareNbt = compareNbt;
		this.commandsOnSell = commandsOnSell;
		this.commandsOnSellConsole = commandsOnSellConsole;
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
		return compareMeta;
	}

	public boolean isCompareModel() {
		return compareModel;
	}

	public boolean isCompareDamage() {
		return compareDamage;
	}

	public boolean isCompareNbt() {
		return compareNbt;
	}

	/**
	 * Commands the seller runs after a sale.
	 */
	public List<String> getCommandsOnSell() {
		return commandsOnSell;
	}

	/**
	 * Commands the console runs after a sale.
	 */
	public List<String> getCommandsOnSellConsole() {
		return commandsOnSellConsole;
	}
}

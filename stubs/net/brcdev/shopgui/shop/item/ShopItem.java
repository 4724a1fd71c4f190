// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.shop.item;

import java.util.List;

import net.brcdev.shopgui.shop.Shop;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One item a shop buys: the template stack (its amount is the quantity the sell price is for), and from its config
 * section the price, the compare flags and the commands run after a sale.
 */
public class ShopItem {

	private final Shop shop;
	private final ItemStack item;
	private final ConfigurationSection section;

	public ShopItem(Shop shop, ItemStack item, ConfigurationSection section) {
		this.shop = shop;
		this.item = item;
		this.section = section;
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
		return section.getDouble("sellPrice", -1);
	}

	public int getOriginalStackSize() {
		return item.getAmount();
	}

	public boolean isCompareMeta() {
		return section.getBoolean("compareMeta", false);
	}

	public boolean isCompareModel() {
		return section.getBoolean("compareModel", true);
	}

	public boolean isCompareDamage() {
		return section.getBoolean("compareDamage", false);
	}

	public boolean isCompareNbt() {
		return section.getBoolean("compareNbt", false);
	}

	/**
	 * Commands the seller runs after a sale.
	 */
	public List<String> getCommandsOnSell() {
		return section.getStringList("commandsOnSell");
	}

	/**
	 * Commands the console runs after a sale.
	 */
	public List<String> getCommandsOnSellConsole() {
		return section.getStringList("commandsOnSellConsole");
	}
}

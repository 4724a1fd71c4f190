// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.shop;

import java.util.ArrayList;
import java.util.List;

import net.brcdev.shopgui.provider.economy.EconomyProvider;
import net.brcdev.shopgui.shop.item.ShopItem;
import net.brcdev.shopgui.util.ItemUtils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A shop: its id, its items and the economy it pays with.
 */
public class Shop {

	private final String id;
	private final EconomyProvider economyProvider;
	private final List<ShopItem> shopItems = new ArrayList<>();

	public Shop(String id, EconomyProvider economyProvider) {
		this.id = id;
		this.economyProvider = economyProvider;
	}

	public String getId() {
		return id;
	}

	public EconomyProvider getEconomyProvider() {
		return economyProvider;
	}

	public List<ShopItem> getShopItems() {
		return shopItems;
	}

	/**
	 * The first item of this shop that buys this stack from the player (free ones skipped if asked), or null.
	 */
	public ShopItem findShopItem(Player player, ItemStack item, boolean excludeFree) {
		for (ShopItem shopItem : shopItems) {
			double price = shopItem.getSellPrice(player);
			if (price < 0 || (excludeFree && price == 0))
				continue;
			if (ItemUtils.compareItemStacks(shopItem.getItem(), item, shopItem.isCompareMeta(),
					shopItem.isCompareModel(), shopItem.isCompareDamage(), shopItem.isCompareNbt()))
				return shopItem;
		}
		return null;
	}
}

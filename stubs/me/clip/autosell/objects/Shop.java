// Stand-in for the AutoSell plugin (me.clip.autosell): only the members MTBackpack calls, working from its own config.yml.
package me.clip.autosell.objects;

import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * An AutoSell shop: the price of one item, keyed by a template stack matched by type and durability.
 */
public class Shop {

	private final String name;
	private final Map<ItemStack, Double> prices;

	public Shop(String name, Map<ItemStack, Double> prices) {
		this.name = name;
		this.prices = prices;
	}

	public String getName() {
		return name;
	}

	public Map<ItemStack, Double> getPrices() {
		return prices;
	}
}

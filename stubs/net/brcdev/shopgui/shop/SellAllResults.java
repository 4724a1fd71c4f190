// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.shop;

import java.util.LinkedHashMap;
import java.util.Map;

import net.brcdev.shopgui.ShopGuiPlugin;
import net.brcdev.shopgui.provider.economy.EconomyProvider;
import net.brcdev.shopgui.shop.item.ShopItem;
import net.brcdev.shopgui.util.ChatUtils;

/**
 * Adds up the earnings of several sales, per economy.
 */
public class SellAllResults {

	private final Map<EconomyProvider, Double> earnings = new LinkedHashMap<>();

	public void addSellResult(ShopItem shopItem, int amount, double price) {
		EconomyProvider economy = shopItem.getShop().getEconomyProvider();
		Double total = earnings.get(economy);
		earnings.put(economy, (total == null ? 0 : total) + price);
	}

	/**
	 * The earnings in each currency, e.g. "$12.00"; zero in the plugin's currency when nothing was added.
	 */
	public String getTotalEarningsList() {
		if (earnings.isEmpty())
			return ChatUtils.formatCurrencyString(ShopGuiPlugin.getInstance().getEconomyProvider(), 0);
		StringBuilder list = new StringBuilder();
		for (Map.Entry<EconomyProvider, Double> entry : earnings.entrySet()) {
			if (list.length() > 0)
				list.append(", ");
			list.append(ChatUtils.formatCurrencyString(entry.getKey(), entry.getValue()));
		}
		return list.toString();
	}
}

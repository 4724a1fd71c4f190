// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.shop;

import net.brcdev.shopgui.ShopGuiPlugin;
import net.brcdev.shopgui.shop.item.ShopItem;
import net.brcdev.shopgui.util.ChatUtils;

/**
 * Adds up the earnings of several sales (every shop here pays in the plugin's one economy).
 */
public class SellAllResults {

	private double total;

	public void addSellResult(ShopItem shopItem, int amount, double price) {
		total += price;
	}

	/**
	 * The total earnings, e.g. "$12.00".
	 */
	public String getTotalEarningsList() {
		return ChatUtils.formatCurrencyString(ShopGuiPlugin.getInstance().getEconomyProvider(), total);
	}
}

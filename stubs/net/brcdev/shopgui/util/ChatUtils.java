// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.util;

import java.util.Locale;

import net.brcdev.shopgui.provider.economy.EconomyProvider;
import net.brcdev.shopgui.shop.Shop;

public class ChatUtils {

	/**
	 * Money in the currency of the shop's economy, e.g. "$12.50".
	 */
	public static String formatCurrencyString(Shop shop, double amount) {
		return formatCurrencyString(shop.getEconomyProvider(), amount);
	}

	/**
	 * Money in this economy's currency.
	 */
	public static String formatCurrencyString(EconomyProvider economy, double amount) {
		return economy.getCurrencyPrefix() + String.format(Locale.ROOT, "%.2f", amount);
	}
}

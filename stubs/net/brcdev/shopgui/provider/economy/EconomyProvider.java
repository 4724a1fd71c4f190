// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.provider.economy;

import org.bukkit.entity.Player;

/**
 * An economy shops pay into, with its currency's prefix and suffix.
 */
public abstract class EconomyProvider {

	protected String currencyPrefix;
	protected String currencySuffix;

	public String getCurrencyPrefix() {
		return currencyPrefix;
	}

	public String getCurrencySuffix() {
		return currencySuffix;
	}

	public abstract double getBalance(Player player);

	public abstract void deposit(Player player, double amount);
}

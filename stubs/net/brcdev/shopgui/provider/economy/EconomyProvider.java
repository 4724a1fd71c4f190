// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.provider.economy;

import org.bukkit.entity.Player;

/**
 * An economy shops pay into, with its currency's prefix.
 */
public abstract class EconomyProvider {

	protected String currencyPrefix;

	public String getCurrencyPrefix() {
		return currencyPrefix;
	}

	public abstract void deposit(Player player, double amount);
}

// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.provider.economy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * An economy kept in memory: one balance per player, starting at the configured amount.
 */
public class MemoryEconomyProvider extends EconomyProvider {

	private final double startingBalance;
	private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

	public MemoryEconomyProvider(String currencyPrefix, String currencySuffix, double startingBalance) {
		this.currencyPrefix = currencyPrefix;
		this.currencySuffix = currencySuffix;
		this.startingBalance = startingBalance;
	}

	@Override
	public double getBalance(Player player) {
		return getBalance(player.getUniqueId());
	}

	public double getBalance(UUID player) {
		Double balance = balances.get(player);
		return balance == null ? startingBalance : balance;
	}

	@Override
	public void deposit(Player player, double amount) {
		balances.put(player.getUniqueId(), getBalance(player.getUniqueId()) + amount);
	}
}

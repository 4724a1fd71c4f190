// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.provider.economy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * An economy kept in memory: one balance per player, starting at 0.
 */
public class MemoryEconomyProvider extends EconomyProvider {

	private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

	public MemoryEconomyProvider(String currencyPrefix) {
		this.currencyPrefix = currencyPrefix;
	}

	public double getBalance(UUID player) {
		Double balance = balances.get(player);
		return balance == null ? 0 : balance;
	}

	@Override
	public void deposit(Player player, double amount) {
		balances.put(player.getUniqueId(), getBalance(player.getUniqueId()) + amount);
	}
}

// Stand-in for the AutoSell plugin (me.clip.autosell): only the members MTBackpack calls, working from its own config.yml.
package me.clip.autosell;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.clip.autosell.events.SellAllEvent;
import me.clip.autosell.events.SignSellEvent;
import me.clip.autosell.objects.Shop;
import me.clip.autosell.vkbackpack.BackpackHook;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Sells the priced items of a player's inventory to the configured shop and credits an in-memory balance.
 * Every sale fires a {@link SellAllEvent} (or {@link SignSellEvent}) first, so listeners can add to it.
 */
public class AutoSell extends JavaPlugin {

	/**
	 * AutoSell's VKBackPack integration. This stand-in never fills it; a backpack plugin may set it by reflection.
	 */
	private BackpackHook backpacks;

	private YamlConfiguration settings;
	// The shop every player sells to.
	private Shop shop;
	// Multiplier permission -> multiplier.
	private final Map<String, Double> multipliers = new LinkedHashMap<>();
	/**
	 * In this stub balances live only in memory and are lost when the server stops, unlike
	 * AutoSell, which pays through the Vault economy.
	 */
	private final Map<UUID, Double> balances = new HashMap<>();

	@Override
	public void onEnable() {
		saveResource("config.yml", false);
		settings = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
		loadShop();
		loadMultipliers();

		getCommand("sellall").setExecutor((sender, command, label, args) -> startSale(sender, false));
		getCommand("signsell").setExecutor((sender, command, label, args) -> startSale(sender, true));
		getCommand("balance").setExecutor((sender, command, label, args) -> showBalance(sender, args));
		// bptoggle is declared for a backpack plugin to take over.

		getLogger().info("AutoSell enabled with " + shop.getPrices().size() + " price(s)");
	}

	// The money this player has earned with AutoSell.
	private double getBalance(UUID player) {
		Double balance = balances.get(player);
		return balance == null ? 0 : balance;
	}

	private void loadShop() {
		Map<ItemStack, Double> prices = new LinkedHashMap<>();
		ConfigurationSection section = settings.getConfigurationSection("shop.prices");
		if (section != null)
			for (String key : section.getKeys(false)) {
				Material material = Material.matchMaterial(key);
				if (material == null)
					getLogger().warning("Unknown item " + key);
				else
					prices.put(new ItemStack(material), section.getDouble(key, 0));
			}
		shop = new Shop(settings.getString("shop.name", "default"), prices);
	}

	private void loadMultipliers() {
		multipliers.clear();
		ConfigurationSection section = settings.getConfigurationSection("multipliers");
		if (section == null)
			return;
		for (String name : section.getKeys(false)) {
			String permission = section.getString(name + ".permission", null);
			if (permission != null)
				multipliers.put(permission, section.getDouble(name + ".multiplier", 1));
		}
	}

	// The highest multiplier the player holds, 1 without any.
	private double multiplierFor(Player player) {
		Double multiplier = null;
		for (Map.Entry<String, Double> entry : multipliers.entrySet())
			if (player.hasPermission(entry.getKey()) && (multiplier == null || entry.getValue() > multiplier))
				multiplier = entry.getValue();
		return multiplier == null ? 1 : multiplier;
	}

	private Double priceOf(ItemStack item) {
		for (Map.Entry<ItemStack, Double> entry : shop.getPrices().entrySet())
			if (entry.getKey().getType() == item.getType() && entry.getKey().getDurability() == item.getDurability())
				return entry.getValue();
		return null;
	}

	private boolean startSale(CommandSender sender, boolean sign) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(message("players-only"));
			return true;
		}
		sell((Player) sender, sign);
		return true;
	}

	/**
	 * One sale: count the priced inventory stacks, always fire the event, then take the counted stacks and pay what
	 * the event says.
	 */
	private void sell(Player player, boolean sign) {
		double multiplier = multiplierFor(player);

		PlayerInventory inventory = player.getInventory();
		ItemStack[] contents = inventory.getStorageContents();
		List<Integer> counted = new ArrayList<>();
		int totalItems = 0;
		double totalCost = 0;
		for (int slot = 0; slot < contents.length; slot++) {
			ItemStack item = contents[slot];
			if (item == null || item.getType() == Material.AIR)
				continue;
			Double price = priceOf(item);
			if (price == null)
				continue;
			counted.add(slot);
			totalItems += item.getAmount();
			totalCost += price * item.getAmount() * multiplier;
		}

		int items;
		double cost;
		if (sign) {
			SignSellEvent event = new SignSellEvent(player, shop, totalCost, totalItems, multiplier);
			Bukkit.getPluginManager().callEvent(event);
			items = event.getTotalItems();
			cost = event.getTotalCost();
		} else {
			SellAllEvent event = new SellAllEvent(player, shop, totalCost, totalItems, multiplier);
			Bukkit.getPluginManager().callEvent(event);
			items = event.getTotalItems();
			cost = event.getTotalCost();
		}

		if (items == 0) {
			player.sendMessage(message("nothing-to-sell"));
			return;
		}
		for (int slot : counted)
			inventory.clear(slot);
		player.updateInventory();
		// The event's total is paid as is: listeners have already applied the multiplier to what they added.
		balances.put(player.getUniqueId(), getBalance(player.getUniqueId()) + cost);
		String money = format(cost);
		player.sendMessage(message("sold").replace("%items%", String.valueOf(items)).replace("%cost%", money));
		getLogger().info(player.getName() + ": Sold " + items + " items for " + money + " (shop " + shop.getName()
				+ (sign ? ", sign" : "") + ")");
	}

	// balance <player>
	private boolean showBalance(CommandSender sender, String[] args) {
		if (args.length == 0)
			return false;
		OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
		sender.sendMessage(message("balance").replace("%player%", target.getName())
				.replace("%balance%", format(getBalance(target.getUniqueId()))));
		return true;
	}

	private String message(String key) {
		return ChatColor.translateAlternateColorCodes('&', settings.getString("messages." + key, key));
	}

	private static String format(double money) {
		return String.format(Locale.ROOT, "%.2f", money);
	}
}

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
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Sells the priced items of a player's inventory to the player's shop and credits an in-memory balance.
 * Every sale fires a {@link SellAllEvent} (or {@link SignSellEvent}) first, so listeners can add to it.
 */
public class AutoSell extends JavaPlugin {

	/**
	 * AutoSell's VKBackPack integration. This stand-in never fills it; a backpack plugin may set it by reflection.
	 */
	private BackpackHook backpacks;

	private YamlConfiguration settings;
	// Shops in config order; a player sells to the first one that applies to them.
	private final List<Shop> shops = new ArrayList<>();
	private final Map<Shop, String> shopPermissions = new HashMap<>();
	// Multiplier permission -> multiplier.
	private final Map<String, Double> multipliers = new LinkedHashMap<>();
	private final Map<UUID, Double> balances = new HashMap<>();

	@Override
	public void onEnable() {
		saveResource("config.yml", false);
		settings = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
		loadShops();
		loadMultipliers();

		getCommand("sellall").setExecutor((sender, command, label, args) -> startSale(sender, false));
		getCommand("signsell").setExecutor((sender, command, label, args) -> startSale(sender, true));
		getCommand("balance").setExecutor((sender, command, label, args) -> showBalance(sender, args));
		// Replaced by a backpack plugin that hooks in.
		getCommand("bptoggle").setExecutor((sender, command, label, args) -> {
			sender.sendMessage(message("bptoggle-unavailable"));
			return true;
		});

		getLogger().info("AutoSell enabled with " + shops.size() + " shop(s) and " + multipliers.size()
				+ " multiplier(s)");
	}

	/**
	 * The money this player has earned with AutoSell.
	 */
	public double getBalance(UUID player) {
		Double balance = balances.get(player);
		return balance == null ? 0 : balance;
	}

	private void loadShops() {
		shops.clear();
		shopPermissions.clear();
		ConfigurationSection section = settings.getConfigurationSection("shops");
		if (section == null)
			return;
		for (String name : section.getKeys(false)) {
			Map<ItemStack, Double> prices = new LinkedHashMap<>();
			ConfigurationSection priceSection = section.getConfigurationSection(name + ".prices");
			if (priceSection != null)
				for (String key : priceSection.getKeys(false)) {
					ItemStack item = parseItem(key);
					if (item == null) {
						getLogger().warning("Shop " + name + ": unknown item " + key);
						continue;
					}
					prices.put(item, priceSection.getDouble(key, 0));
				}
			Shop shop = new Shop(name, prices);
			shops.add(shop);
			String permission = section.getString(name + ".permission", null);
			if (permission != null)
				shopPermissions.put(shop, permission);
		}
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

	// "MATERIAL" or "MATERIAL:durability" to a one-item template.
	private ItemStack parseItem(String key) {
		String[] parts = key.split(":");
		Material material = Material.matchMaterial(parts[0]);
		if (material == null)
			return null;
		short durability = 0;
		if (parts.length > 1)
			try {
				durability = Short.parseShort(parts[1]);
			} catch (NumberFormatException e) {
				return null;
			}
		return new ItemStack(material, 1, durability);
	}

	// The first shop the player may use, or an empty one.
	private Shop shopFor(Player player) {
		for (Shop shop : shops) {
			String permission = shopPermissions.get(shop);
			if (permission == null || player.hasPermission(permission))
				return shop;
		}
		return new Shop("none", new HashMap<ItemStack, Double>());
	}

	// The highest multiplier the player holds, 1 without any.
	private double multiplierFor(Player player) {
		double multiplier = 1;
		boolean found = false;
		for (Map.Entry<String, Double> entry : multipliers.entrySet())
			if (player.hasPermission(entry.getKey()) && (!found || entry.getValue() > multiplier)) {
				multiplier = entry.getValue();
				found = true;
			}
		return multiplier;
	}

	private Double priceOf(Shop shop, ItemStack item) {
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
		Shop shop = shopFor(player);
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
			Double price = priceOf(shop, item);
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
			callEvent(event);
			items = event.getTotalItems();
			cost = event.getTotalCost();
		} else {
			SellAllEvent event = new SellAllEvent(player, shop, totalCost, totalItems, multiplier);
			callEvent(event);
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

	private void callEvent(Event event) {
		Bukkit.getPluginManager().callEvent(event);
	}

	private boolean showBalance(CommandSender sender, String[] args) {
		OfflinePlayer target;
		if (args.length > 0) {
			target = Bukkit.getPlayer(args[0]);
			if (target == null)
				target = Bukkit.getOfflinePlayer(args[0]);
		} else if (sender instanceof Player) {
			target = (Player) sender;
		} else {
			return false;
		}
		String name = target.getName() == null ? args[0] : target.getName();
		sender.sendMessage(message("balance").replace("%player%", name)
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

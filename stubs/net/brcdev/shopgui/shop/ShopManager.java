// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.shop;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.brcdev.shopgui.ShopGuiPlugin;
import net.brcdev.shopgui.config.Lang;
import net.brcdev.shopgui.config.Settings;
import net.brcdev.shopgui.event.ShopPostTransactionEvent;
import net.brcdev.shopgui.event.ShopPreTransactionEvent;
import net.brcdev.shopgui.player.PlayerData;
import net.brcdev.shopgui.provider.economy.EconomyProvider;
import net.brcdev.shopgui.shop.ShopTransactionResult.ShopTransactionResultType;
import net.brcdev.shopgui.shop.item.ShopItem;
import net.brcdev.shopgui.sound.SoundAction;
import net.brcdev.shopgui.util.ChatUtils;
import net.brcdev.shopgui.util.InventoryUtils;
import net.brcdev.shopgui.util.ItemUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * The shops of config.yml ("shops") and the sale of a player's inventory stacks to them.
 */
public class ShopManager {

	private final ShopGuiPlugin main;
	// Lower-case id -> shop, in config order.
	private final Map<String, Shop> shops = new LinkedHashMap<>();

	public ShopManager(ShopGuiPlugin main, ConfigurationSection section, EconomyProvider economyProvider) {
		this.main = main;
		if (section == null)
			return;
		for (String id : section.getKeys(false)) {
			Shop shop = new Shop(id, economyProvider);
			ConfigurationSection items = section.getConfigurationSection(id + ".items");
			if (items != null)
				for (String itemId : items.getKeys(false)) {
					ShopItem shopItem = loadItem(shop, items.getConfigurationSection(itemId));
					if (shopItem == null)
						main.getLogger().warning("Shop " + id + ": item " + itemId + " has no valid material");
					else
						shop.getShopItems().add(shopItem);
				}
			shops.put(id.toLowerCase(Locale.ROOT), shop);
		}
	}

	private ShopItem loadItem(Shop shop, ConfigurationSection section) {
		if (section == null)
			return null;
		Material material = Material.matchMaterial(section.getString("material", ""));
		if (material == null)
			return null;
		ItemStack item = new ItemStack(material, Math.max(1, section.getInt("quantity", 1)));
		return new ShopItem(shop, item, section);
	}

	/**
	 * The shop with this id (any case), or null.
	 */
	public Shop getShopById(String id) {
		return id == null ? null : shops.get(id.toLowerCase(Locale.ROOT));
	}

	public Collection<Shop> getShops() {
		return Collections.unmodifiableCollection(shops.values());
	}

	/**
	 * The first item in any shop that buys this stack from the player, or null.
	 */
	public ShopItem findShopItemByItemStack(Player player, PlayerData data, ItemStack item, boolean excludeFree) {
		for (Shop shop : shops.values()) {
			ShopItem shopItem = shop.findShopItem(player, item, excludeFree);
			if (shopItem != null)
				return shopItem;
		}
		return null;
	}

	/**
	 * Sells this many of the items in the player's main hand.
	 */
	public void handleItemSellHand(Player player, ShopItem shopItem, int quantity, boolean sendMessage,
			boolean playSound) {
		ItemStack hand = InventoryUtils.getItemInPlayersMainHand(player);
		if (!ItemUtils.compareItemStacks(shopItem.getItem(), hand, shopItem.isCompareMeta(), shopItem.isCompareModel(),
				shopItem.isCompareDamage(), shopItem.isCompareNbt())) {
			if (sendMessage)
				send(player, Lang.MSG_SELLHAND_CANNOTSELL.toMsg());
			return;
		}
		ShopTransactionResult result = sellItem(player, shopItem, ShopAction.SELL,
				player.getInventory().getHeldItemSlot(), quantity);
		if (result.getResult() != ShopTransactionResultType.SUCCESS)
			return;
		player.updateInventory();
		if (playSound)
			main.getSoundManager().playSound(player, SoundAction.SELL_ITEM);
		if (sendMessage)
			send(player, Lang.MSG_SELLHAND_SOLD.toMsg().replace("%quantity%", String.valueOf(result.getAmount()))
					.replace("%item%", ItemUtils.formatItemName(shopItem.getItem(), player))
					.replace("%price%", ChatUtils.formatCurrencyString(shopItem.getShop(), result.getPrice())));
	}

	/**
	 * Sells up to this many items of one inventory slot: fires the pre event (which may cancel it), takes the items,
	 * pays, logs and fires the post event.
	 */
	public ShopTransactionResult sellItem(Player player, ShopItem shopItem, ShopAction action, int slot, int quantity) {
		PlayerInventory inventory = player.getInventory();
		ItemStack stack = inventory.getItem(slot);
		int available = stack == null || stack.getType() == Material.AIR ? 0 : stack.getAmount();
		int amount = Math.max(0, Math.min(quantity, available));
		double price = Settings.parsePrice(shopItem.getSellPrice(player) / shopItem.getOriginalStackSize() * amount);

		ShopPreTransactionEvent preEvent = new ShopPreTransactionEvent(action, shopItem, player, amount, price);
		Bukkit.getPluginManager().callEvent(preEvent);

		ShopTransactionResultType type = ShopTransactionResultType.FAILURE_CANCELLED;
		if (!preEvent.isCancelled()) {
			type = ShopTransactionResultType.SUCCESS;
			if (amount >= available) {
				inventory.clear(slot);
			} else if (amount > 0) {
				ItemStack rest = stack.clone();
				rest.setAmount(available - amount);
				inventory.setItem(slot, rest);
			}
			shopItem.getShop().getEconomyProvider().deposit(player, price);

			String format = action == ShopAction.SELL_ALL ? Settings.logFormatSellAll : Settings.logFormatSell;
			main.logTransaction(format.replace("%player%", player.getName())
					.replace("%amount%", String.valueOf(amount))
					.replace("%item%", ItemUtils.formatItemName(shopItem.getItem(), player))
					.replace("%price%", ChatUtils.formatCurrencyString(shopItem.getShop(), price))
					.replace("%shop%", shopItem.getShop().getId()));
		}

		ShopTransactionResult result = new ShopTransactionResult(action, type, shopItem, player, amount, price);
		Bukkit.getPluginManager().callEvent(new ShopPostTransactionEvent(result));
		return result;
	}

	private static void send(Player player, String message) {
		player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	}

	/**
	 * The kinds of transaction.
	 */
	public enum ShopAction {
		SELL,
		SELL_ALL
	}
}

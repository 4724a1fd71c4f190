/*
 * Keeps the set of player UUIDs who turned on backpack selling and adds their backpack and sack
 * contents to AutoSell's sell-all and sign-sell events. The /bptoggle command flips a player's
 * membership in that set, join can add it and quit removes it. For a player in the set, each sell
 * handler walks that player's cached storages from the funneller. It removes everything the
 * event's shop prices and adds the value and count onto the event's own totals. The set is read
 * from the "data" config under "toggled-autosell" when the hook is built, and it is written back
 * only when saveToConfig is called.
 */
package zenveza.mtbackpack.listeners.hooks;

import com.vk2gpz.vkbackpack.VKBackPack;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import raltetia.MTBackpack.mlib.main.MLib;

import me.clip.autosell.events.SellAllEvent;
import me.clip.autosell.events.SignSellEvent;
import me.clip.autosell.objects.Shop;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.api.MTBackpackAPI;
import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.Backpack;
import zenveza.mtbackpack.classes.BackpackFunneller;
import zenveza.mtbackpack.classes.Sack;

public class AutoSellHook implements Listener, CommandExecutor {

	/**
	 * Being in this set is the only thing that lets the sell handlers touch a player's storages;
	 * the constructor replaces this empty set with the saved one.
	 */
	private Set<UUID> toggled = new HashSet<>();
	
	private BackpackFunneller funneller;
	private MLib lib;
	
	public AutoSellHook(MLib lib, BackpackFunneller funneller) {
		this.lib = lib;
		this.funneller = funneller;
		// Falls back to an empty set when "data" has no "toggled-autosell" entry.
		this.toggled = (Set<UUID>) lib.getConfigurationAPI().getConfig("data").get("toggled-autosell", new HashSet<>());
	}
	
	/**
	 * Writes the set and then flushes the "data" file; the plugin calls this on disable.
	 */
	public void saveToConfig() {
		lib.getConfigurationAPI().getConfig("data").set("toggled-autosell", toggled);
		lib.getConfigurationAPI().updateFile("data");
	}

	// New command /bptoggle
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Non-player senders such as the console only get the "only-player" message.
		if (!(sender instanceof Player)) {
			lib.getMessagesAPI().sendMessage("only-player", sender);
			return true;
		}
		
		// Now we check if the player has permission.
		Player player = (Player) sender;
		// This is the same permission the join handler checks before turning selling on
		// automatically.
		if (!player.hasPermission("autosell.bptoggle")) {
			lib.getMessagesAPI().sendMessage("no-permission", player);
			return true;
		}
		
		// Check if the player has a backpack
		if (!MTBackpackAPI.hasBackpack(player)) {
			lib.getMessagesAPI().sendMessage("autosell-no-backpack", player);
			return true;
		}
		
		// Each call inverts membership: if present it is removed and "off" is sent, otherwise it
		// is added and "on" is sent.
		if (toggled.contains(player.getUniqueId())) {
			// Disable
			toggled.remove(player.getUniqueId());
			lib.getMessagesAPI().sendMessage("autosell-toggle-off", player);
			return true;
		} else {
			// Enable
			toggled.add(player.getUniqueId());
			lib.getMessagesAPI().sendMessage("autosell-toggle-on", player);
			return true;
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onJoin(PlayerJoinEvent e) {
		// This only ever adds. Because onQuit removes the UUID, a player's choice lasts past a
		// relog only when this option re-adds it.
		if (lib.getConfigurationAPI().getConfig().getBoolean("autosell-integration.toggle-on-join"))
			if (e.getPlayer().hasPermission("autosell.bptoggle"))
				toggled.add(e.getPlayer().getUniqueId());
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		// Leaving clears the entry, so the set saved on disable holds only players who were online
		// and toggled at that moment.
		toggled.remove(e.getPlayer().getUniqueId());
	}

	// Now we are going to make it so autosell backpacks work.
	@EventHandler
	public void onSell(SellAllEvent e) {
		Player player = e.getPlayer();
		// Both gates must pass, or the event is left exactly as AutoSell built it.
		if (!toggled.contains(player.getUniqueId()))
			return;

		if (!VKBackPack.hasBackPack(player))
			return;
		
		Shop shop = e.getShop();

		// We now go through all the items in the backpack to see which ones are sellable (if any)
		int items = 0;
		double total = 0;
		// Every storage in the player's cache is visited; only Backpack and Sack types are sold
		// from.
		for (AbstractStorage storage : funneller.getCacheFor(player.getUniqueId()).values())
			if (storage instanceof Backpack) {
				Backpack backpack = (Backpack) storage;

				// Slots are collected first and removed after the entry loop, so the map being
				// iterated is not changed mid-loop.
				Set<Integer> toRemove = new HashSet<>();
				for (Map.Entry<Integer, ItemStack> entry : backpack.getItems().entrySet()) {
					ItemStack item = entry.getValue();
					if (item == null || item.getType().equals(Material.AIR))
						continue;

					// Now we iterate over the prices
					for (ItemStack pricedItem : shop.getPrices().keySet())
						if (pricedItem.getType().equals(item.getType()) && pricedItem.getDurability() == item.getDurability()) {
							// The first price entry with the same type and durability wins. For
							// example, a 64-stack priced at 2.5 adds 64 items and 160.0 to the
							// total.
							items += item.getAmount();
							total += (double) shop.getPrices().get(pricedItem) * (double) item.getAmount();
							toRemove.add(entry.getKey());
							break;
						}
				}
				
				for (int slot : toRemove)
					backpack.removeItem(slot);
			} else if (storage instanceof Sack) {
				Sack sack = (Sack) storage;
				ItemStack item = sack.getItem();
				// An empty sack has no item and is skipped.
				if (item == null) continue;
				
				for (ItemStack pricedItem : shop.getPrices().keySet())
					if (pricedItem.getType().equals(item.getType()) && pricedItem.getDurability() == item.getDurability()) {
						// A sack's count comes from getAmount, not from its item's stack size, so
						// one sack can sell more than a stack. For example, 500 units at 0.1 add
						// 50.0.
						items += sack.getAmount();
						total += (double) shop.getPrices().get(pricedItem) * (double) sack.getAmount();
						sack.clear();
						break;
					}
			}

		// The multiplier is applied only to the backpack part and then added to AutoSell's running
		// totals. For example, 160.0 with a multiplier of 1.5 adds 240.0.
		if (items > 0 && total > 0) {
			if (e.hasMultiplier())
				total *= e.getMultiplier();

			e.setTotalCost(e.getTotalCost() + total);
			e.setTotalItems(e.getTotalItems() + items);
		}
	}

	@EventHandler
	public void onSignSell(SignSellEvent e) {
		// This repeats onSell's logic for sign sells, with the same gates, matching and removal.
		Player player = e.getPlayer();
		if (!toggled.contains(player.getUniqueId()))
			return;

		if (!VKBackPack.hasBackPack(player))
			return;

		Shop shop = e.getShop();

		// We now go through all the items in the backpack to see which ones are sellable (if any)
		int items = 0;
		double total = 0;
		for (AbstractStorage storage : funneller.getCacheFor(player.getUniqueId()).values())
			if (storage instanceof Backpack) {
				Backpack backpack = (Backpack) storage;

				Set<Integer> toRemove = new HashSet<>();
				for (Map.Entry<Integer, ItemStack> entry : backpack.getItems().entrySet()) {
					ItemStack item = entry.getValue();
					if (item == null || item.getType().equals(Material.AIR))
						continue;

					// Now we iterate over the prices
					for (ItemStack pricedItem : shop.getPrices().keySet())
						if (pricedItem.getType().equals(item.getType()) && pricedItem.getDurability() == item.getDurability()) {
							items += item.getAmount();
							total += (double) shop.getPrices().get(pricedItem) * (double) item.getAmount();
							toRemove.add(entry.getKey());
							break;
						}
				}
				
				for (int slot : toRemove)
					backpack.removeItem(slot);
			} else if (storage instanceof Sack) {
				Sack sack = (Sack) storage;
				ItemStack item = sack.getItem();
				if (item == null) continue;
				
				for (ItemStack pricedItem : shop.getPrices().keySet())
					if (pricedItem.getType().equals(item.getType()) && pricedItem.getDurability() == item.getDurability()) {
						items += sack.getAmount();
						total += (double) shop.getPrices().get(pricedItem) * (double) sack.getAmount();
						sack.clear();
						break;
					}
			}

		if (items > 0 && total > 0) {
			if (e.hasMultiplier())
				total *= e.getMultiplier();

			e.setTotalCost(e.getTotalCost() + total);
			e.setTotalItems(e.getTotalItems() + items);
		}
	}

}

/*
 * Replaces the /sell subcommands of ShopGUIPlus with versions that also count, sell and remove
 * items held inside backpacks and sacks. The funneller maps each player's inventory slot indexes
 * to the storage held there. Injection is tried on registration and again after ShopGUIPlus's
 * post-enable event. previousCommands both blocks a second injection and keeps the originals, so
 * disable can restore them. Each injected subcommand checks gamemode and world, gets player data
 * through a callback, then walks plain inventory slots (skipping storage slots) before each cached
 * storage. All sales go through handleInjectedItemSellAll.
 */
package zenveza.mtbackpack.listeners.hooks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import raltetia.MTBackpack.mlib.classes.Registerable;
import raltetia.MTBackpack.mlib.main.MLib;

import net.brcdev.shopgui.ShopGuiPlugin;
import net.brcdev.shopgui.command.sell.CmdSellSubcommand;
import net.brcdev.shopgui.config.Lang;
import net.brcdev.shopgui.config.Settings;
import net.brcdev.shopgui.core.BSubCommand;
import net.brcdev.shopgui.database.Callback;
import net.brcdev.shopgui.event.ShopGUIPlusPostEnableEvent;
import net.brcdev.shopgui.event.ShopPostTransactionEvent;
import net.brcdev.shopgui.event.ShopPreTransactionEvent;
import net.brcdev.shopgui.player.PlayerData;
import net.brcdev.shopgui.shop.SellAllResults;
import net.brcdev.shopgui.shop.Shop;
import net.brcdev.shopgui.shop.ShopManager.ShopAction;
import net.brcdev.shopgui.shop.ShopTransactionResult;
import net.brcdev.shopgui.shop.ShopTransactionResult.ShopTransactionResultType;
import net.brcdev.shopgui.shop.item.ShopItem;
import net.brcdev.shopgui.sound.SoundAction;
import net.brcdev.shopgui.util.ChatUtils;
import net.brcdev.shopgui.util.InventoryUtils;
import net.brcdev.shopgui.util.ItemUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.Backpack;
import zenveza.mtbackpack.classes.BackpackFunneller;
import zenveza.mtbackpack.classes.Sack;

// Hook for ShopGUIPlus to enable the ability for backpacks and sacks to be sold
public class ShopGuiPlusHook extends Registerable {

	// Tracks which inventory slots of a player hold backpacks and sacks.
	private BackpackFunneller funneller;

	/**
	 * The same funneller is handed on to every injected subcommand in attemptInjection, so they
	 * all read the same per-player slot-to-storage cache.
	 */
	public ShopGuiPlusHook(MLib lib, BackpackFunneller funneller) {
		super(lib);

		this.funneller = funneller;
	}

	// The original sell subcommands, restored on disable; also prevents multiple injections.
	private List<BSubCommand> previousCommands = null;

	// The injection will need to be done after the plugin has been enabled on startup, so we will wait for the plugin to be fully enabled before injecting.
	@EventHandler
	public void injectPlugin(ShopGUIPlusPostEnableEvent event) {

		// Repeated calls are harmless, because attemptInjection returns early once
		// previousCommands is set.
		this.attemptInjection();
	}

	// Also attempt the injection on registration, in case ShopGUIPlus is already enabled.
	@Override
	public void register() {
		// If ShopGUIPlus is not found yet, attemptInjection returns without changes, and the
		// post-enable handler makes the next attempt.
		super.register();

		this.attemptInjection();
	}

	// Replaces the sell subcommands of the plugin with backpack-aware ones.
	private void attemptInjection() {

		// Find our instance.
		ShopGuiPlugin instance =
				(ShopGuiPlugin) this.lib.getPluginManagerAPI().getPluginInstance("ShopGUIPlus");

		// We failed to find the plugin.
		if (instance == null) return;

		// If we have already injected.
		if (this.previousCommands != null) return;

		// There are no commands.
		if (instance.getCmdSell() == null) return;

		// There are no sell subcommands.
		if (instance.getCmdSell().subcommands == null) return;

		// Grab all the sell subcommands, just save them for later.
		this.previousCommands = new ArrayList<>(instance.getCmdSell().subcommands);
		// The copy is taken before clearing. Otherwise the saved list would hold nothing to
		// restore.
		instance.getCmdSell().subcommands.clear();

		// Inject all the backpack sell methods into the command.
		instance.getCmdSell().subcommands.add(new InjectedSellAllSubcommand(this.funneller));
		// The hand subcommand looks up "handall" by name when sell-hand-sells-all is on, so the
		// handall replacement must stay in this list.
		instance.getCmdSell().subcommands.add(new InjectedSellHandSubcommand(this.funneller));
		instance.getCmdSell().subcommands.add(new InjectedSellHandAllSubcommand(this.funneller));
	}

	// Restores the original sell subcommands.
	public void disable() {

		// A null previousCommands means no injection happened or it was already undone, so there
		// is nothing to restore.
		ShopGuiPlugin instance =
				(ShopGuiPlugin) this.lib.getPluginManagerAPI().getPluginInstance("ShopGUIPlus");

		if (instance != null && this.previousCommands != null) {
			instance.getCmdSell().subcommands.clear();
			instance.getCmdSell().subcommands.addAll(this.previousCommands);

			// Clearing the saved list lets a later attemptInjection inject again.
			this.previousCommands = null;

			this.lib.getLoggerAPI().information("Unhooked injection patch from ShopGUIPlus!");
		}
	}

	/**
	 * Shared base for the injected subcommands. It holds the permission checks, item counting and
	 * removal, and the common sell-all transaction. Its own execute does nothing; each subclass
	 * overrides it.
	 */
	private static class InjectedSubcommand extends CmdSellSubcommand {

		// Tracks which inventory slots of a player hold backpacks and sacks.
		protected BackpackFunneller funneller;

		public InjectedSubcommand(BackpackFunneller funneller) {

			this.funneller = funneller;
		}

		@Override
		public void execute() {
		}

		private boolean worldDisallowed(final String worldName) {

			return Settings.disableShopsInWorlds.contains(worldName);
		}

		private void sendWorldDisallowedMessage() {

			this.msg(Lang.MSG_WORLDBANNED.toMsg().replace("%world%", this.player.getLocation().getWorld().getName()));
		}

		/**
		 * Like the other assert methods, it returns true after sending the refusal message, and
		 * callers stop on true.
		 */
		protected boolean assertInjectedPlayerInAllowedWorld() {

			if (this.worldDisallowed(this.player.getWorld().getName())) {
				this.sendWorldDisallowedMessage();

				return true;
			}

			return false;
		}

		private boolean gamemodeDisallowed(final GameMode gamemode) {

			return Settings.disableShopsInGamemodes.contains(gamemode);
		}

		private void sendGamemodeDisallowedMessage() {

			this.msg(Lang.MSG_GAMEMODEBANNED.toMsg()
					.replace("%gamemode%", this.player.getGameMode().toString().toLowerCase()));
		}

		protected boolean assertInjectedPlayerInAllowedGamemode() {

			if (this.gamemodeDisallowed(this.player.getGameMode())) {
				this.sendGamemodeDisallowedMessage();

				return true;
			}

			return false;
		}

		/**
		 * Both a null stack and an AIR stack count as an empty hand.
		 */
		protected boolean assertInjectedPlayerHasItemInHand() {

			ItemStack handItem = InventoryUtils.getItemInPlayersMainHand(this.player);

			if (handItem == null || handItem.getType() == Material.AIR) {
				this.msg(Lang.MSG_SELLHAND_NOITEM.toMsg());
				return true;
			}

			return false;
		}

		/**
		 * Removes amount matching units, first from plain slots in index order, then from each
		 * cached storage in cache order. For example, a request for 70 with matching slots of 64
		 * and 32 clears the first (6 left), then sets the second to 26.
		 */
		private void removeItemFromPlayer(Player player,
										  ItemStack item,
										  int amount,
										  boolean compareMeta,
										  boolean compareModel,
										  boolean compareDamage,
										  boolean compareNbt) {

			// How much we need to remove.
			int amountLeft = amount;

			for (int index = 0; index < player.getInventory().getSize(); index++) {

				// Slots that hold a backpack or sack are skipped, so the container item itself is
				// never compared or removed.
				if (this.funneller.getCacheFor(player.getUniqueId()).containsKey(index)) continue;

				ItemStack slot = player.getInventory().getItem(index);
				if (!ItemUtils.compareItemStacks(slot, item, compareMeta, compareModel, compareDamage, compareNbt))
					continue;

				if (amountLeft >= slot.getAmount()) {
					player.getInventory().clear(index);
					amountLeft -= slot.getAmount();
				} else {
					// Once amountLeft has reached zero, the next matching slot lands in this
					// branch and the scan stops.
					if (amountLeft <= 0) break;
					slot.setAmount(slot.getAmount() - amountLeft);
					amountLeft = 0;
				}
			}

			// Sends the changed slots to the client before any storage is touched.
			player.updateInventory();

			// The plain inventory covered the whole request, so storages are left alone.
			if (amountLeft <= 0) return;

			// Next, go through all the storage's and remove items from them.
			for (AbstractStorage storage : this.funneller.getCacheFor(player.getUniqueId()).values()) {
				if (storage instanceof Backpack) {
					Backpack backpack = (Backpack) storage;

					// Emptied slots are collected and removed only after the walk, so removeItem
					// is not called while the items map is being iterated.
					Set<Integer> toDelete = new HashSet<Integer>();

					for (Map.Entry<Integer, ItemStack> entry : backpack.getItems().entrySet()) {
						ItemStack value = entry.getValue();

						if (!ItemUtils.compareItemStacks(item, value, compareMeta, compareModel, compareDamage,
								compareNbt)) continue;

						// A partial match takes only what is still needed from this entry and ends
						// the backpack scan.
						if (amountLeft < value.getAmount()) {
							value.setAmount(value.getAmount() - amountLeft);
							amountLeft = 0;
							break;
						}

						toDelete.add(entry.getKey());
						amountLeft -= value.getAmount();
					}

					// Clear everything.
					toDelete.forEach(slot -> backpack.removeItem(slot));
				} else if (storage instanceof Sack) {
					Sack sack = (Sack) storage;

					if (!ItemUtils.compareItemStacks(item, sack.getItem(), compareMeta, compareModel, compareDamage,
							compareNbt)) continue;

					// A sack holds one item type with a count. For example, 500 held and 120
					// needed leaves 380. A smaller sack is cleared and its count is subtracted.
					if (amountLeft >= sack.getAmount()) {
						amountLeft -= sack.getAmount();
						sack.clear();
					} else {
						sack.setAmount(sack.getAmount() - amountLeft);
						amountLeft = 0;
						break;
					}
				}

				// Storages after the one that finished the request are not visited.
				if (amountLeft <= 0) return;
			}
		}

		/**
		 * Counts matching units in the same places, with the same skip of storage slots and the
		 * same compare flags, that removeItemFromPlayer draws from. The amount sold can therefore
		 * be removed in full.
		 */
		private int getPlayersItemAmount(Player player,
										 ItemStack item,
										 boolean compareMeta,
										 boolean compareModel,
										 boolean compareDamage,
										 boolean compareNbt) {

			// The quantity of an item they have access to.
			int have = 0;

			for (int index = 0; index < player.getInventory().getSize(); index++) {

				if (this.funneller.getCacheFor(player.getUniqueId()).containsKey(index)) continue;

				ItemStack slot = player.getInventory().getItem(index);
				if (!ItemUtils.compareItemStacks(slot, item, compareMeta, compareModel, compareDamage, compareNbt))
					continue;
				have += slot.getAmount();
			}

			// Next, count the matching items in all the storage's.
			for (AbstractStorage storage : this.funneller.getCacheFor(player.getUniqueId()).values()) {
				if (storage instanceof Backpack) {
					Backpack backpack = (Backpack) storage;

					for (Map.Entry<Integer, ItemStack> entry : backpack.getItems().entrySet()) {
						ItemStack value = entry.getValue();

						if (!ItemUtils.compareItemStacks(value, item, compareMeta, compareModel, compareDamage,
								compareNbt)) continue;

						have += value.getAmount();
					}
				} else if (storage instanceof Sack) {
					Sack sack = (Sack) storage;

					if (!ItemUtils.compareItemStacks(sack.getItem(), item, compareMeta, compareModel, compareDamage,
							compareNbt)) continue;

					have += sack.getAmount();
				}
			}

			return have;
		}

		/**
		 * Sells every unit of shopItem the player can reach, across plain slots and all storages,
		 * as one SELL_ALL transaction, and returns its result. The price is the unit price times
		 * the count. For example, a sell price of 32.0 for an original stack of 16 is 2.0 each, so
		 * 70 units gives 140.0 before Settings.parsePrice.
		 */
		protected ShopTransactionResult handleInjectedItemSellAll(Player player, ShopItem shopItem) {

			ShopTransactionResultType result = ShopTransactionResultType.SUCCESS;

			// A clone is used for matching and log text, so the shop item's own stack is never
			// changed.
			ItemStack item = shopItem.getItem().clone();
			Shop shop = shopItem.getShop();

			int amount = this.getPlayersItemAmount(player, item, shopItem.isCompareMeta(), shopItem.isCompareModel(),
					shopItem.isCompareDamage(), shopItem.isCompareNbt());
			double price = Settings.parsePrice(
					(shopItem.getSellPrice(player) / shopItem.getOriginalStackSize()) * (double) amount);

			// Listeners of the pre-event may cancel the sale or change its amount and price. Those
			// changed values are read back only when the sale goes ahead.
			ShopPreTransactionEvent shopPreTransactionEvent = new ShopPreTransactionEvent(ShopAction.SELL_ALL, shopItem, player, amount, price);
			Bukkit.getPluginManager().callEvent(shopPreTransactionEvent);

			if (shopPreTransactionEvent.isCancelled()) {
				result = ShopTransactionResultType.FAILURE_CANCELLED;
			} else if (shopPreTransactionEvent.getAmount() <= 0) {
				// An earlier sale already sold all of this item.
				result = ShopTransactionResultType.FAILURE_NO_ITEMS;
			}

			if (result == ShopTransactionResultType.SUCCESS) {
				price = shopPreTransactionEvent.getPrice();
				amount = shopPreTransactionEvent.getAmount();

				// Items are removed before the deposit. The amount removed is the one the
				// pre-event settled on.
				this.removeItemFromPlayer(player, item, amount, shopItem.isCompareMeta(), shopItem.isCompareModel(),
						shopItem.isCompareDamage(), shopItem.isCompareNbt());
				shop.getEconomyProvider().deposit(player, price);

				this.main.logTransaction(Settings.logFormatSellAll.replace("%player%", player.getName())
						.replace("%amount%", String.valueOf(amount))
						.replace("%item%", ItemUtils.formatItemName(item, player))
						.replace("%price%", ChatUtils.formatCurrencyString(shop, price))
						.replace("%shop%", shop.getId()));

				this.main.getSoundManager().playSound(player, SoundAction.SELL_ALL_ITEM);

				// Console and sell commands are both dispatched from the console sender. %PLAYER%
				// and %AMOUNT% are filled in per command.
				List<String> commands = new ArrayList<String>();
				commands.addAll(shopItem.getCommandsOnSellConsole());
				commands.addAll(shopItem.getCommandsOnSell());
				for (String command : commands) {
					command = command
							.replace("%PLAYER%", player.getName())
							.replace("%AMOUNT%", amount + "");
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
				}
			}

			// A result is built for every outcome. On failure it carries the amount and price
			// first counted, not values from the event.
			ShopTransactionResult shopTransactionResult = new ShopTransactionResult(ShopAction.SELL_ALL, result,
					shopItem, player, amount, price);

			// The post-event fires for cancelled and empty sales too, not only successful ones.
			ShopPostTransactionEvent shopPostTransactionEvent = new ShopPostTransactionEvent(shopTransactionResult);
			Bukkit.getPluginManager().callEvent(shopPostTransactionEvent);

			return shopTransactionResult;
		}
	}

	/**
	 * /sell all, optionally limited to one shop id, sells every sellable item in the inventory and
	 * in every backpack and sack.
	 */
	private static class InjectedSellAllSubcommand extends InjectedSubcommand {

		public InjectedSellAllSubcommand(BackpackFunneller funneller) {
			super(funneller);

			this.aliases.add("all");
			this.aliases.add("a");
			this.correctUsage = "/sell all [shop]";
			this.permission = "shopguiplus.sell.all";
			this.senderMustBePlayer = true;
		}

		@Override
		public void execute() {

			if (this.assertInjectedPlayerInAllowedGamemode()) return;
			if (this.assertInjectedPlayerInAllowedWorld()) return;

			Shop shop = null;
			// Exactly one argument picks a shop. With any other argument count, shop stays null
			// and all shops are searched.
			if (this.args.length == 1) {
				shop = this.main.getShopManager().getShopById(this.args[0]);

				if (shop == null) {
					this.msg(Lang.MSG_SELLALL_INVALIDSHOP.toMsg());
					return;
				}
			}

			// The anonymous callback can only capture an effectively final local, hence the copy.
			final Shop finalShop = shop;
			this.main.getPlayerManager().handlePlayerData(this.player, new Callback<PlayerData>() {

				// Returns null for empty stacks, unsellable items, a shop mismatch or a failed
				// sale. Otherwise it returns the sale result. Since one sale takes every matching
				// unit everywhere, a later stack of the same item normally finds none and gets
				// null.
				private ShopTransactionResult handleItem(PlayerData data, ItemStack item, Shop shop) {

					if (item == null || item.getType() == Material.AIR) return null;

					ShopItem shopItem = null;

					// With no shop given, the first shop in getShops order that lists the item
					// decides the shop item.
					if (shop == null) {
						for (Shop sh : InjectedSellAllSubcommand.this.main.getShopManager().getShops()) {
							shopItem = sh.findShopItem(InjectedSellAllSubcommand.this.player, item,
									Settings.sellAllExcludeFreeItems);
							if (shopItem != null) {
								break;
							}
						}
					} else {
						shopItem = shop.findShopItem(InjectedSellAllSubcommand.this.player, item,
								Settings.sellAllExcludeFreeItems);
					}

					if (shopItem == null) return null;

					// With a shop given, the found item's shop id must equal the argument,
					// ignoring case.
					if (shop != null && !InjectedSellAllSubcommand.this.args[0].equalsIgnoreCase(shopItem.getShop().getId())) {
						return null;
					}

					ShopTransactionResult result = InjectedSellAllSubcommand.this.handleInjectedItemSellAll(InjectedSellAllSubcommand.this.player, shopItem);
					if (result.getResult() == ShopTransactionResultType.SUCCESS) return result;
					return null;
				}

				@Override
				public void onSuccess(PlayerData data) {

					int itemAmount = 0;
					SellAllResults results = new SellAllResults();

					for (int i = 0; i < InjectedSellAllSubcommand.this.player.getInventory().getContents().length
							; i++) {

						// Storage slots are skipped here; their contents are handled in the
						// storage pass below.
						if (InjectedSellAllSubcommand.this.funneller.getCacheFor(InjectedSellAllSubcommand.this.player.getUniqueId()).containsKey(i))
							continue;

						ShopTransactionResult result = this.handleItem(data,
								InjectedSellAllSubcommand.this.player.getInventory().getContents()[i], finalShop);
						if (result != null) {
							itemAmount += result.getAmount();
							results.addSellResult(result.getShopItem(), result.getAmount(), result.getPrice());

							// The slot whose item triggered a successful sale is set to air.
							InjectedSellAllSubcommand.this.player.getInventory().setItem(i,
									new ItemStack(Material.AIR, 1));
						}
					}

					// Next, go through all the storage's and remove items from them.
					for (AbstractStorage storage :
							InjectedSellAllSubcommand.this.funneller.getCacheFor(InjectedSellAllSubcommand.this.player.getUniqueId()).values()) {
						if (storage instanceof Backpack) {
							Backpack backpack = (Backpack) storage;

							// The walk goes over a copy of the entries, because a sale removes
							// matching entries from this backpack while the loop runs.
							for (Map.Entry<Integer, ItemStack> item : new HashSet<>(backpack.getItems().entrySet())) {
								ShopTransactionResult result = this.handleItem(data, item.getValue(), finalShop);

								if (result == null) continue;

								results.addSellResult(result.getShopItem(), result.getAmount(), result.getPrice());

								itemAmount += result.getAmount();
							}
						} else if (storage instanceof Sack) {
							Sack sack = (Sack) storage;

							// Sack contents are offered in pieces of at most one max stack. For
							// example, 150 of an item stacking to 64 is tried as 64, 64 and 22.
							// Each piece only looks up and triggers the sale; the sale counts the
							// units itself.
							ItemStack item = sack.getItem();
							if (item == null) continue;
							int maxStackSize = item.getMaxStackSize();

							int amount = sack.getAmount();

							if (amount <= 0) continue;

							while (amount > 0) {
								item = item.clone();

								int handled = Math.min(amount, maxStackSize);
								item.setAmount(handled);

								ShopTransactionResult result = this.handleItem(data, item, finalShop);

								// The piece still counts as handled, so the loop ends even when
								// nothing sells.
								if (result == null) {
									amount -= handled;
									continue;
								}

								results.addSellResult(result.getShopItem(), result.getAmount(), result.getPrice());

								itemAmount += result.getAmount();

								amount -= handled;
							}
						}
					}

					// Nothing sold anywhere gives the no-items message, and no inventory update is
					// sent.
					if (itemAmount == 0) {
						InjectedSellAllSubcommand.this.msg(Lang.MSG_SELLALL_NOITEMS.toMsg());
					} else {
						InjectedSellAllSubcommand.this.player.updateInventory();

						if (Settings.sellAllDetailedSummary) {
							InjectedSellAllSubcommand.this.msg(Lang.MSG_SELLALL_SOLD.toMsg()
									.replace("%quantity%", String.valueOf(itemAmount))
									.replace("%price%", results.getTotalEarningsList()));
						} else {
							InjectedSellAllSubcommand.this.msg(Lang.MSG_SELLALL_SOLD.toMsg()
									.replace("%quantity%", String.valueOf(itemAmount))
									.replace("%price%", results.getTotalEarningsList()));
						}
					}
				}

				@Override
				public void onFailure(PlayerData data) {
					InjectedSellAllSubcommand.this.msg(Lang.MSG_ERROR.toMsg());
				}
			});
		}

	}

	/**
	 * /sell hand [quantity] sells part or all of the main-hand stack through ShopGUIPlus's own
	 * sell-hand path. Backpack and sack contents are not involved.
	 */
	private static class InjectedSellHandSubcommand extends InjectedSubcommand {

		public InjectedSellHandSubcommand(BackpackFunneller funneller) {
			super(funneller);

			this.aliases.add("hand");
			this.aliases.add("h");
			this.correctUsage = "/sell hand [quantity]";
			this.permission = "shopguiplus.sell.hand";
			this.senderMustBePlayer = true;
		}

		@Override
		public void execute() {

			// When sell-hand is set to sell all items, the call goes to the handall subcommand
			// with the same player and arguments. If no such subcommand is found, the normal hand
			// sale continues.
			if (Settings.sellHandSellsAllItems) {
				Optional<BSubCommand> subcommand = this.main.getCmdSell().findSubcommand("handall");
				if (subcommand.isPresent()) {
					subcommand.get().execute(this.player, this.args, false);
					return;
				}
			}

			if (this.assertInjectedPlayerInAllowedGamemode()) return;
			if (this.assertInjectedPlayerInAllowedWorld()) return;
			if (this.assertInjectedPlayerHasItemInHand()) return;

			this.main.getPlayerManager().handlePlayerData(this.player, new Callback<PlayerData>() {

				@Override
				public void onSuccess(PlayerData data) {

					ItemStack handItem = InventoryUtils.getItemInPlayersMainHand(InjectedSellHandSubcommand.this.player);
					int sellQuantity = handItem.getAmount();
					// The quantity must parse and fall between 1 and the hand amount. Text that is
					// not a number stays -1 and is rejected.
					if (InjectedSellHandSubcommand.this.args.length > 0) {
						String raw = InjectedSellHandSubcommand.this.args[0];

						int quantity = -1;
						try {
							quantity = Integer.valueOf(raw);
						} catch (NumberFormatException ignored) {
						}

						if (quantity < 1 || quantity > handItem.getAmount()) {
							InjectedSellHandSubcommand.this.msg(Lang.MSG_SELLHAND_INVALIDQUANTITY.toMsg()
									.replace("%max%", handItem.getAmount() + ""));
							return;
						}

						sellQuantity = quantity;
					}

					ShopItem shopItem = InjectedSellHandSubcommand.this.main.getShopManager()
							.findShopItemByItemStack(InjectedSellHandSubcommand.this.player, data, handItem,
									Settings.sellHandExcludeFreeItems);
					if (shopItem == null) {
						InjectedSellHandSubcommand.this.msg(Lang.MSG_SELLHAND_CANNOTSELL.toMsg());
						return;
					}

					// When only whole multiples are allowed, the hand amount must divide evenly by
					// the quantity. For example, 64 with 16 passes, but 64 with 10 leaves 4 and is
					// refused.
					if (!Settings.sellHandAllowAllQuantities) {
						if (handItem.getAmount() % sellQuantity > 0) {
							InjectedSellHandSubcommand.this.msg(Lang.MSG_SELLHAND_MULTIPLEQUANTITYONLY.toMsg()
									.replace("%quantity%", String.valueOf(handItem.getAmount())));
							return;
						}
					}

					InjectedSellHandSubcommand.this.main.getShopManager().handleItemSellHand(InjectedSellHandSubcommand.this.player, shopItem,
							sellQuantity, true, true);
				}

				@Override
				public void onFailure(PlayerData data) {
					InjectedSellHandSubcommand.this.msg(Lang.MSG_ERROR.toMsg());
				}
			});
		}
	}

	/**
	 * /sell handall sells every unit matching the main-hand item, in plain slots and in all
	 * backpacks and sacks.
	 */
	private static class InjectedSellHandAllSubcommand extends InjectedSubcommand {

		public InjectedSellHandAllSubcommand(BackpackFunneller funneller) {
			super(funneller);

			this.aliases.add("handall");
			this.aliases.add("ha");
			this.correctUsage = "/sell handall";
			this.permission = "shopguiplus.sell.hand.all";
			this.senderMustBePlayer = true;
		}

		@Override
		public void execute() {

			if (this.assertInjectedPlayerInAllowedGamemode()) return;
			if (this.assertInjectedPlayerInAllowedWorld()) return;
			if (this.assertInjectedPlayerHasItemInHand()) return;

			this.main.getPlayerManager().handlePlayerData(this.player, new Callback<PlayerData>() {

				@Override
				public void onSuccess(PlayerData data) {

					int itemAmount = 0;
					SellAllResults results = new SellAllResults();

					// The hand item is read again inside the callback, after player data is ready.
					ItemStack handItem = InventoryUtils.getItemInPlayersMainHand(InjectedSellHandAllSubcommand.this.player);

					ShopItem shopItem = InjectedSellHandAllSubcommand.this.main.getShopManager()
							.findShopItemByItemStack(InjectedSellHandAllSubcommand.this.player, data, handItem,
									Settings.sellHandExcludeFreeItems);
					if (shopItem == null) {
						InjectedSellHandAllSubcommand.this.msg(Lang.MSG_SELLHAND_CANNOTSELL.toMsg());
						return;
					}

					// Each plain slot matching the hand item triggers a full sell-all of shopItem.
					// The first success takes every matching unit; later matches normally find
					// none and are not counted.
					for (int i = 0; i < InjectedSellHandAllSubcommand.this.player.getInventory().getContents().length
							; i++) {

						if (InjectedSellHandAllSubcommand.this.funneller.getCacheFor(InjectedSellHandAllSubcommand.this.player.getUniqueId()).containsKey(i))
							continue;

						ItemStack item = InjectedSellHandAllSubcommand.this.player.getInventory().getContents()[i];
						if (item == null || item.getType() == Material.AIR) continue;
						if (!ItemUtils.compareItemStacks(handItem, item, shopItem.isCompareMeta(),
								shopItem.isCompareModel(), shopItem.isCompareDamage(), shopItem.isCompareNbt()))
							continue;

						ShopTransactionResult result = InjectedSellHandAllSubcommand.this.handleInjectedItemSellAll(InjectedSellHandAllSubcommand.this.player, shopItem);
						if (result.getResult() == ShopTransactionResultType.SUCCESS) {
							itemAmount += result.getAmount();
							results.addSellResult(shopItem, result.getAmount(), result.getPrice());

							// A slot whose match led to a successful sale is set to air.
							InjectedSellHandAllSubcommand.this.player.getInventory().setItem(i,
									new ItemStack(Material.AIR, 1));
						}
					}

					// Next, go through all the storage's and remove items from them.
					for (AbstractStorage storage :
							InjectedSellHandAllSubcommand.this.funneller.getCacheFor(InjectedSellHandAllSubcommand.this.player.getUniqueId()).values()) {
						if (storage instanceof Backpack) {
							Backpack backpack = (Backpack) storage;

							// A backpack entry matching the hand item triggers the same full
							// sell-all. Only successful results add to the total.
							for (Map.Entry<Integer, ItemStack> entry : backpack.getItems().entrySet()) {
								ItemStack value = entry.getValue();
								if (value == null || value.getType() == Material.AIR) continue;
								if (ItemUtils.compareItemStacks(handItem, value, shopItem.isCompareMeta(),
										shopItem.isCompareModel(), shopItem.isCompareDamage(), shopItem.isCompareNbt())) {
									ShopTransactionResult result = InjectedSellHandAllSubcommand.this.handleInjectedItemSellAll(InjectedSellHandAllSubcommand.this.player, shopItem);
									if (result.getResult() != ShopTransactionResultType.SUCCESS) continue;

									itemAmount += result.getAmount();
								}
							}
						} else if (storage instanceof Sack) {
							Sack sack = (Sack) storage;

							ItemStack item = sack.getItem();
							if (item == null || item.getType() == Material.AIR) continue;

							int amount = sack.getAmount();
							while (amount > 0) {
								// The remaining amount drops before the comparison, so the loop
								// always ends, whether or not the piece matches.
								int forStack = Math.min(amount, item.getMaxStackSize());
								amount -= forStack;
								item = item.clone();
								if (item == null || item.getType() == Material.AIR) continue;
								if (ItemUtils.compareItemStacks(handItem, item, shopItem.isCompareMeta(),
										shopItem.isCompareModel(), shopItem.isCompareDamage(), shopItem.isCompareNbt())) {

									ShopTransactionResult result = InjectedSellHandAllSubcommand.this.handleInjectedItemSellAll(InjectedSellHandAllSubcommand.this.player, shopItem);
									if (result.getResult() != ShopTransactionResultType.SUCCESS) continue;

									itemAmount += result.getAmount();
								}
							}
						}
					}

					// No message is sent when nothing was sold. Otherwise the inventory is
					// refreshed and the sold quantity, item name and earnings are reported.
					if (itemAmount > 0) {
						InjectedSellHandAllSubcommand.this.player.updateInventory();

						if (Settings.sellAllDetailedSummary) {
							InjectedSellHandAllSubcommand.this.msg(Lang.MSG_SELLHANDALL_SOLD.toMsg()
									.replace("%quantity%", String.valueOf(itemAmount))
									.replace("%item%", ItemUtils.formatItemName(handItem, InjectedSellHandAllSubcommand.this.player))
									.replace("%price%", results.getTotalEarningsList()));
						} else {
							InjectedSellHandAllSubcommand.this.msg(Lang.MSG_SELLHANDALL_SOLD.toMsg()
									.replace("%quantity%", String.valueOf(itemAmount))
									.replace("%item%", ItemUtils.formatItemName(handItem, InjectedSellHandAllSubcommand.this.player))
									.replace("%price%", results.getTotalEarningsList()));
						}
					}
				}

				@Override
				public void onFailure(PlayerData data) {
					InjectedSellHandAllSubcommand.this.msg(Lang.MSG_ERROR.toMsg());
				}
			});
		}

	}

}

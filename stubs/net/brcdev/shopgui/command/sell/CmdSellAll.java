// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.command.sell;

import java.util.function.Function;

import net.brcdev.shopgui.ShopGuiPlugin;
import net.brcdev.shopgui.config.Lang;
import net.brcdev.shopgui.config.Settings;
import net.brcdev.shopgui.database.Callback;
import net.brcdev.shopgui.player.PlayerData;
import net.brcdev.shopgui.shop.SellAllResults;
import net.brcdev.shopgui.shop.Shop;
import net.brcdev.shopgui.shop.ShopManager;
import net.brcdev.shopgui.shop.ShopManager.ShopAction;
import net.brcdev.shopgui.shop.ShopTransactionResult;
import net.brcdev.shopgui.shop.ShopTransactionResult.ShopTransactionResultType;
import net.brcdev.shopgui.shop.item.ShopItem;
import net.brcdev.shopgui.sound.SoundAction;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * /sell all [shop]: sells every sellable stack of the player's inventory (to that shop only, if given).
 */
class CmdSellAll extends CmdSellSubcommand {

	CmdSellAll() {
		aliases.add("all");
		aliases.add("a");
		correctUsage = "/sell all [shop]";
		permission = "shopguiplus.sell.all";
		senderMustBePlayer = true;
	}

	@Override
	public void execute() {
		final Player seller = player;
		final ShopManager shops = main.getShopManager();
		final Shop only;
		if (args.length > 0) {
			only = shops.getShopById(args[0]);
			if (only == null) {
				msg(Lang.MSG_SELLALL_INVALIDSHOP.toMsg());
				return;
			}
		} else {
			only = null;
		}

		main.getPlayerManager().handlePlayerData(seller, new Callback<PlayerData>() {

			@Override
			public void onSuccess(PlayerData data) {
				SellAllResults results = new SellAllResults();
				int quantity = sellInventory(main, seller, results, item -> only != null
						? only.findShopItem(seller, item, Settings.sellAllExcludeFreeItems)
						: shops.findShopItemByItemStack(seller, data, item, Settings.sellAllExcludeFreeItems));
				if (quantity == 0) {
					msg(Lang.MSG_SELLALL_NOITEMS.toMsg());
					return;
				}
				seller.updateInventory();
				msg(Lang.MSG_SELLALL_SOLD.toMsg().replace("%quantity%", String.valueOf(quantity))
						.replace("%price%", results.getTotalEarningsList()));
			}

			@Override
			public void onFailure(PlayerData data) {
				msg(Lang.MSG_ERROR.toMsg());
			}
		});
	}

	/**
	 * Sells each inventory stack the finder gives a shop item for; adds the sales to
	 * the results and returns the number of items sold.
	 */
	static int sellInventory(ShopGuiPlugin main, Player seller, SellAllResults results,
			Function<ItemStack, ShopItem> finder) {
		int quantity = 0;
		ItemStack[] contents = seller.getInventory().getStorageContents();
		for (int slot = 0; slot < contents.length; slot++) {
			ItemStack item = contents[slot];
			if (item == null || item.getType() == Material.AIR)
				continue;
			ShopItem shopItem = finder.apply(item);
			if (shopItem == null)
				continue;
			ShopTransactionResult result = main.getShopManager().sellItem(seller, shopItem, ShopAction.SELL_ALL, slot,
					item.getAmount());
			if (result.getResult() != ShopTransactionResultType.SUCCESS)
				continue;
			quantity += result.getAmount();
			results.addSellResult(shopItem, result.getAmount(), result.getPrice());
			main.getSoundManager().playSound(seller, SoundAction.SELL_ALL_ITEM);
		}
		return quantity;
	}
}

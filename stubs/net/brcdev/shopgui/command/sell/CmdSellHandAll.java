// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.command.sell;

import net.brcdev.shopgui.config.Lang;
import net.brcdev.shopgui.config.Settings;
import net.brcdev.shopgui.database.Callback;
import net.brcdev.shopgui.player.PlayerData;
import net.brcdev.shopgui.shop.SellAllResults;
import net.brcdev.shopgui.shop.item.ShopItem;
import net.brcdev.shopgui.util.InventoryUtils;
import net.brcdev.shopgui.util.ItemUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * /sell handall: sells every stack of the player's inventory that is like the one in the main hand.
 */
class CmdSellHandAll extends CmdSellSubcommand {

	CmdSellHandAll() {
		aliases.add("handall");
		aliases.add("ha");
		correctUsage = "/sell handall";
		permission = "shopguiplus.sell.hand.all";
		senderMustBePlayer = true;
	}

	@Override
	public void execute() {
		final Player seller = player;
		ItemStack held = InventoryUtils.getItemInPlayersMainHand(seller);
		if (held == null || held.getType() == Material.AIR) {
			msg(Lang.MSG_SELLHAND_NOITEM.toMsg());
			return;
		}
		final ItemStack hand = held.clone();

		main.getPlayerManager().handlePlayerData(seller, new Callback<PlayerData>() {

			@Override
			public void onSuccess(PlayerData data) {
				ShopItem shopItem = main.getShopManager().findShopItemByItemStack(seller, data, hand,
						Settings.sellHandExcludeFreeItems);
				if (shopItem == null) {
					msg(Lang.MSG_SELLHAND_CANNOTSELL.toMsg());
					return;
				}

				SellAllResults results = new SellAllResults();
				int quantity = CmdSellAll.sellInventory(main, seller, results,
						item -> ItemUtils.compareItemStacks(hand, item, shopItem.isCompareMeta(),
								shopItem.isCompareModel(), shopItem.isCompareDamage(), shopItem.isCompareNbt())
										? shopItem : null);
				if (quantity == 0)
					return;
				seller.updateInventory();
				msg(Lang.MSG_SELLHANDALL_SOLD.toMsg().replace("%quantity%", String.valueOf(quantity))
						.replace("%item%", ItemUtils.formatItemName(hand, seller))
						.replace("%price%", results.getTotalEarningsList()));
			}

			@Override
			public void onFailure(PlayerData data) {
				msg(Lang.MSG_ERROR.toMsg());
			}
		});
	}
}

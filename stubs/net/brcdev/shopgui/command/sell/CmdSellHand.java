// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.command.sell;

import java.util.Optional;

import net.brcdev.shopgui.config.Lang;
import net.brcdev.shopgui.config.Settings;
import net.brcdev.shopgui.core.BSubCommand;
import net.brcdev.shopgui.database.Callback;
import net.brcdev.shopgui.player.PlayerData;
import net.brcdev.shopgui.shop.item.ShopItem;
import net.brcdev.shopgui.util.InventoryUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * /sell hand [quantity]: sells the stack in the player's main hand, or that many of it.
 */
class CmdSellHand extends CmdSellSubcommand {

	CmdSellHand() {
		aliases.add("hand");
		aliases.add("h");
		correctUsage = "/sell hand [quantity]";
		permission = "shopguiplus.sell.hand";
		senderMustBePlayer = true;
	}

	@Override
	public void execute() {
		if (Settings.sellHandSellsAllItems) {
			Optional<BSubCommand> handAll = main.getCmdSell().findSubcommand("handall");
			if (handAll.isPresent()) {
				handAll.get().execute(player, args, false);
				return;
			}
		}

		final Player seller = player;
		final ItemStack hand = InventoryUtils.getItemInPlayersMainHand(seller);
		if (hand == null || hand.getType() == Material.AIR) {
			msg(Lang.MSG_SELLHAND_NOITEM.toMsg());
			return;
		}
		int wanted = hand.getAmount();
		if (args.length > 0) {
			try {
				wanted = Integer.parseInt(args[0]);
			} catch (NumberFormatException e) {
				wanted = -1;
			}
			if (wanted < 1 || wanted > hand.getAmount()) {
				msg(Lang.MSG_SELLHAND_INVALIDQUANTITY.toMsg().replace("%max%", String.valueOf(hand.getAmount())));
				return;
			}
		}
		final int quantity = wanted;

		main.getPlayerManager().handlePlayerData(seller, new Callback<PlayerData>() {

			@Override
			public void onSuccess(PlayerData data) {
				ShopItem shopItem = main.getShopManager().findShopItemByItemStack(seller, data, hand,
						Settings.sellHandExcludeFreeItems);
				if (shopItem == null) {
					msg(Lang.MSG_SELLHAND_CANNOTSELL.toMsg());
					return;
				}
				if (!Settings.sellHandAllowAllQuantities && hand.getAmount() % quantity > 0) {
					msg(Lang.MSG_SELLHAND_MULTIPLEQUANTITYONLY.toMsg()
							.replace("%quantity%", String.valueOf(hand.getAmount())));
					return;
				}
				main.getShopManager().handleItemSellHand(seller, shopItem, quantity, true, true);
			}

			@Override
			public void onFailure(PlayerData data) {
				msg(Lang.MSG_ERROR.toMsg());
			}
		});
	}
}

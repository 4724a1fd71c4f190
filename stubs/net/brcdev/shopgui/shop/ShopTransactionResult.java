// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.shop;

import net.brcdev.shopgui.shop.ShopManager.ShopAction;
import net.brcdev.shopgui.shop.item.ShopItem;

import org.bukkit.entity.Player;

/**
 * The outcome of one transaction.
 */
public class ShopTransactionResult {

	private final ShopTransactionResultType result;
	private final ShopItem shopItem;
	private final int amount;
	private final double price;

	/**
	 * The action and player are dropped; ShopGUI+ offers getters for both.
	 */
	public ShopTransactionResult(ShopAction shopAction, ShopTransactionResultType result, ShopItem shopItem,
			Player player, int amount, double price) {
		this.result = result;
		this.shopItem = shopItem;
		this.amount = amount;
		this.price = price;
	}

	public ShopTransactionResultType getResult() {
		return result;
	}

	public ShopItem getShopItem() {
		return shopItem;
	}

	public int getAmount() {
		return amount;
	}

	public double getPrice() {
		return price;
	}

	public enum ShopTransactionResultType {
		SUCCESS,
		FAILURE_NO_ITEMS,
		FAILURE_CANCELLED
	}
}

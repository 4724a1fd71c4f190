// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.event;

import net.brcdev.shopgui.shop.ShopManager.ShopAction;
import net.brcdev.shopgui.shop.item.ShopItem;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before a transaction; listeners may cancel it or change the amount.
 */
public class ShopPreTransactionEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();

	private int amount;
	private final double price;
	private boolean cancelled;

	/**
	 * The action, item and player are dropped here; ShopGUI+ offers getters for them.
	 */
	public ShopPreTransactionEvent(ShopAction shopAction, ShopItem shopItem, Player player, int amount, double price) {
		this.amount = amount;
		this.price = price;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public double getPrice() {
		return price;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

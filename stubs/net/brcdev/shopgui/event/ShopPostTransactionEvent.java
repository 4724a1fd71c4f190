// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.event;

import net.brcdev.shopgui.shop.ShopTransactionResult;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after a transaction, with its outcome.
 */
public class ShopPostTransactionEvent extends Event {

	private static final HandlerList handlers = new HandlerList();

	private final ShopTransactionResult result;

	public ShopPostTransactionEvent(ShopTransactionResult result) {
		this.result = result;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

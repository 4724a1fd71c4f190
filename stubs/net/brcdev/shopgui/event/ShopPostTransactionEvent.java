// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.event;

import net.brcdev.shopgui.shop.ShopTransactionResult;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after a transaction (its outcome is passed in; nothing here reads it).
 */
public class ShopPostTransactionEvent extends Event {

	private static final HandlerList handlers = new HandlerList();

	/**
	 * The result is dropped; ShopGUI+ offers getResult().
	 */
	public ShopPostTransactionEvent(ShopTransactionResult result) {
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.event;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired once ShopGUI+ has enabled completely (its shops and commands exist).
 */
public class ShopGUIPlusPostEnableEvent extends Event {

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

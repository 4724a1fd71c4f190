// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * A player picks up an item from the ground (remaining: how many stay on the ground).
 */
@Deprecated
public class PlayerPickupItemEvent extends PlayerEvent {
	private static final HandlerList handlers = new HandlerList();

	/**
	 * Bukkit's event is cancellable and keeps item and remaining.
	 */
	public PlayerPickupItemEvent(final Player player, final Item item, final int remaining) {
		super(player);
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * A player swaps the items of the main and the off hand; the items given are those each hand
 * will hold afterwards.
 */
public class PlayerSwapHandItemsEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private ItemStack mainHandItem;
	private ItemStack offHandItem;
	private boolean cancelled;

	public PlayerSwapHandItemsEvent(final Player player, final ItemStack mainHandItem, final ItemStack offHandItem) {
		super(player);
		this.mainHandItem = mainHandItem;
		this.offHandItem = offHandItem;
	}

	public ItemStack getMainHandItem() {
		return mainHandItem;
	}

	public ItemStack getOffHandItem() {
		return offHandItem;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

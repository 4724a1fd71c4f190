// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * A player clicks the air or a block, with the item in one hand (null for an empty hand).
 */
public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	protected ItemStack item;
	protected Action action;
	private boolean cancelled;

	public PlayerInteractEvent(final Player who, final Action action, final ItemStack item, final Block clickedBlock,
			final BlockFace clickedFace, final EquipmentSlot hand) {
		super(who);
		this.action = action;
		this.item = item;
	}

	public Action getAction() {
		return action;
	}

	/**
	 * The item used, or null.
	 */
	public ItemStack getItem() {
		return item;
	}

	@Override
	@Deprecated
	public boolean isCancelled() {
		// Starts false here; in Bukkit a click on air starts cancelled.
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

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * A player places a block from the item in one hand; cancelling keeps the item.
 */
public class BlockPlaceEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	protected boolean cancel;
	protected boolean canBuild;
	protected ItemStack itemInHand;
	protected Player player;
	protected EquipmentSlot hand;

	/**
	 * This stub ignores placedBlock, replacedBlockState and placedAgainst, unlike Bukkit, which
	 * keeps them for getBlockPlaced, getBlockReplacedState and getBlockAgainst.
	 */
	public BlockPlaceEvent(final Block placedBlock, final BlockState replacedBlockState, final Block placedAgainst,
			final ItemStack itemInHand, final Player thePlayer, final boolean canBuild, final EquipmentSlot hand) {
		this.itemInHand = itemInHand;
		this.player = thePlayer;
		this.canBuild = canBuild;
		this.hand = hand;
		cancel = false;
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	public Player getPlayer() {
		return player;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public EquipmentSlot getHand() {
		return hand;
	}

	public boolean canBuild() {
		return this.canBuild;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

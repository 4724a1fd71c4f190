/*
 * Carries a backpack and the player for listeners when a backpack is closed; unlike the open event
 * it cannot be cancelled.
 */
package zenveza.mtbackpack.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import zenveza.mtbackpack.classes.Backpack;

public class BackpackCloseEvent extends Event {

	// Initialize event and stuff
	private static final HandlerList HANDLERS = new HandlerList();

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	/**
	 * Bukkit looks listeners up through this static method, so it must return the same list as
	 * getHandlers.
	 */
	public static HandlerList getHandlerList() {
		return HANDLERS;
	}

	private Backpack backpack;
	private Player player;

	public BackpackCloseEvent(Backpack backpack, Player player) {
		super();
		this.backpack = backpack;
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public Backpack getBackpack() {
		return backpack;
	}

}

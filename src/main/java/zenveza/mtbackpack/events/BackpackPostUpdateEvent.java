package zenveza.mtbackpack.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired on the main thread once /backpack update has resized the storages and unlocked the
 * manager; carries no data and cannot be cancelled.
 */
public class BackpackPostUpdateEvent extends Event {

	// Initialize event and stuff
	private static final HandlerList HANDLERS = new HandlerList();

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	/**
	 * Bukkit looks up this static method when a listener registers, and it must return the same
	 * list as getHandlers.
	 */
	public static HandlerList getHandlerList() {
		return HANDLERS;
	}

}

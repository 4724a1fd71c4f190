// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.entity;

import org.bukkit.event.HandlerList;

/**
 * A living entity dies, dropping its items and experience.
 */
public class EntityDeathEvent extends EntityEvent {
	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

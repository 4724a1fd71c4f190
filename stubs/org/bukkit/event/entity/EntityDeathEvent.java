// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * A living entity dies, dropping its items and experience.
 */
public class EntityDeathEvent extends EntityEvent {
	private static final HandlerList handlers = new HandlerList();

	public EntityDeathEvent(final LivingEntity what, final List<ItemStack> drops, final int droppedExp) {
		super(what);
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

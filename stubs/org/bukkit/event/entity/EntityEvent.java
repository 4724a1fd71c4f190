// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * An event about an entity.
 */
public abstract class EntityEvent extends Event {
	/**
	 * Nothing in this stub sets it, so it stays null; Bukkit's EntityEvent takes the entity in its
	 * constructor.
	 */
	protected Entity entity;
}

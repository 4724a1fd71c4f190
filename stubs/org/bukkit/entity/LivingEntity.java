// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.entity;

/**
 * An entity that lives (the supertype of a human entity).
 */
public interface LivingEntity extends Entity {
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event;

/**
 * Marks a class whose @EventHandler methods handle events.
 */
public interface Listener {
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on the server thread at a given tick. Delays and periods are in ticks.
 */
public interface BukkitScheduler {

	int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

	int scheduleSyncDelayedTask(Plugin plugin, Runnable task);

	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);
}

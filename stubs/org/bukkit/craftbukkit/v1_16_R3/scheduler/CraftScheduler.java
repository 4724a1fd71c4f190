// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3.scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Sync tasks, run on the server thread at their tick. A task scheduled during tick T with delay D
 * runs at tick T + max(D, 1) (so never in the tick it was scheduled in); from another thread it
 * runs at the next tick.
 */
public class CraftScheduler implements BukkitScheduler {
	private final CraftServer server;
	private final List<Task> tasks = new ArrayList<Task>();
	private int nextId = 1;
	private volatile long currentTick;

	public CraftScheduler(CraftServer server) {
		this.server = server;
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, -1);
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, -1);
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		// Every period of 0 or less repeats each tick here; CraftBukkit turns only 0 into 1 and
		// runs a negative period once.
		return schedule(plugin, task, delay, period <= 0 ? 1 : period);
	}

	private int schedule(Plugin plugin, Runnable runnable, long delay, long period) {
		if (plugin == null)
			throw new IllegalArgumentException("Plugin cannot be null");
		if (runnable == null)
			throw new IllegalArgumentException("Task cannot be null");
		if (!plugin.isEnabled())
			throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
		synchronized (tasks) {
			Task task = new Task(nextId++, plugin, runnable, currentTick + Math.max(delay, 1), period);
			tasks.add(task);
			return task.id;
		}
	}

	public void cancelTasks(Plugin plugin) {
		synchronized (tasks) {
			for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
				Task task = it.next();
				if (task.plugin.equals(plugin)) {
					task.cancelled = true;
					it.remove();
				}
			}
		}
	}

	/**
	 * Runs the tasks due at the tick, the earliest (then the first scheduled) first; a task's error
	 * is printed and the others still run.
	 */
	public void mainThreadHeartbeat(long tick) {
		List<Task> due = new ArrayList<Task>();
		synchronized (tasks) {
			currentTick = tick;
			for (Task task : tasks)
				if (task.nextRun <= tick)
					due.add(task);
		}
		Collections.sort(due, new Comparator<Task>() {
			@Override
			public int compare(Task a, Task b) {
				return a.nextRun != b.nextRun ? Long.compare(a.nextRun, b.nextRun) : Integer.compare(a.id, b.id);
			}
		});
		for (Task task : due) {
			synchronized (tasks) {
				if (task.cancelled)
					continue;
				if (task.period <= 0)
					tasks.remove(task);
				else
					task.nextRun = tick + task.period;
			}
			try {
				task.runnable.run();
			} catch (Throwable t) {
				server.logError("Task #" + task.id + " for " + task.plugin.getDescription().getFullName()
						+ " generated an exception", t);
			}
		}
	}

	private static final class Task {
		final int id;
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long nextRun;
		boolean cancelled;

		Task(int id, Plugin plugin, Runnable runnable, long nextRun, long period) {
			this.id = id;
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}
	}
}

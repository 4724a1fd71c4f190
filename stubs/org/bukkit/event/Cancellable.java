// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event;

/**
 * An event whose action listeners can cancel.
 */
public interface Cancellable {
	public boolean isCancelled();

	public void setCancelled(boolean cancel);
}

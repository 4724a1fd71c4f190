// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * A player who may or may not be online.
 */
public interface OfflinePlayer {

	boolean isOnline();

	String getName();

	UUID getUniqueId();

	Player getPlayer();
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * An event about a player.
 */
public abstract class PlayerEvent extends Event {
	protected Player player;

	public PlayerEvent(final Player who) {
		player = who;
	}

	public final Player getPlayer() {
		return player;
	}
}

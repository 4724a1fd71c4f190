// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/**
 * A player dies (listeners share EntityDeathEvent's handler list).
 */
public class PlayerDeathEvent extends EntityDeathEvent {
	public Player getEntity() {
		return (Player) entity;
	}

}

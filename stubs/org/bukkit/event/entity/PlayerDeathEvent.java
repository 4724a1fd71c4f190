// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A player dies (listeners share EntityDeathEvent's handler list).
 */
public class PlayerDeathEvent extends EntityDeathEvent {
	public PlayerDeathEvent(final Player player, final List<ItemStack> drops, final int droppedExp,
			final String deathMessage) {
		super(player, drops, droppedExp);
	}

	public Player getEntity() {
		return (Player) entity;
	}

}

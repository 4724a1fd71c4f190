// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * An entity in a world.
 */
public interface Entity extends CommandSender {

	Location getLocation();

	World getWorld();

	UUID getUniqueId();
}

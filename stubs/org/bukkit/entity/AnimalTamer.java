// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.entity;

import java.util.UUID;

/**
 * Something that can tame an animal.
 */
public interface AnimalTamer {

	String getName();

	UUID getUniqueId();
}

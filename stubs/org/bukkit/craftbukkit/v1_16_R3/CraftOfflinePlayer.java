// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * A player who is not online, known by name and offline-mode UUID.
 */
public class CraftOfflinePlayer implements OfflinePlayer {
	private final CraftServer server;
	private final String name;
	private final UUID uniqueId;

	public CraftOfflinePlayer(CraftServer server, String name) {
		this.server = server;
		this.name = name;
		// Always offline-mode; an online-mode server would use the account's UUID.
		this.uniqueId = offlineUUID(name);
	}

	/**
	 * The UUID an offline-mode server gives a name.
	 */
	public static UUID offlineUUID(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public boolean isOnline() {
		return getPlayer() != null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uniqueId;
	}

	@Override
	public Player getPlayer() {
		return server.getPlayer(uniqueId);
	}
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;

/**
 * A player on the server.
 */
public interface Player extends HumanEntity, OfflinePlayer {

	@Override
	String getName();

	void playSound(Location location, Sound sound, float volume, float pitch);

	<T> void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX,
			double offsetY, double offsetZ, double extra, T data);

	void updateInventory();

	Player.Spigot spigot();

	/**
	 * Spigot's extra player methods.
	 */
	class Spigot {

		public void sendMessage(ChatMessageType position, BaseComponent... components) {
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}
}

package raltetia.MTBackpack.mlib.apis;

import java.lang.reflect.Method;

import org.bukkit.entity.Player;

/**
 * Sends raw packets of the server internals to a player, for old versions whose API lacks a
 * feature (1.8 particles, action bars up to 1.9).
 */
public class PacketAPI {

	/**
	 * Goes through the player's connection: getHandle(), its playerConnection field, then
	 * sendPacket. Failures are printed and the packet is dropped.
	 */
	public void sendPacket(Player player, Object packet) {
		try {
			Object handle = player.getClass().getMethod("getHandle").invoke(player);
			Object connection = handle.getClass().getField("playerConnection").get(handle);
			// Found by name and parameter count alone, so the packet class of the running version
			// never has to be named.
			for (Method method : connection.getClass().getMethods())
				if (method.getName().equals("sendPacket") && method.getParameterCount() == 1) {
					method.invoke(connection, packet);
					// Only the first match is used. When no method matches, the packet is dropped
					// without a message.
					return;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

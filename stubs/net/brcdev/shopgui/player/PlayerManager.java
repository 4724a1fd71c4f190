// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.player;

import net.brcdev.shopgui.database.Callback;

import org.bukkit.entity.Player;

/**
 * Hands out each player's {@link PlayerData}; the /sell commands call it on the server thread and it answers there.
 */
public class PlayerManager {

	/**
	 * Calls back with the player's data, or fails when the player is not online.
	 */
	public void handlePlayerData(Player player, Callback<PlayerData> callback) {
		if (player.isOnline())
			callback.onSuccess(new PlayerData());
		else
			callback.onFailure(null);
	}
}

// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.player;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.brcdev.shopgui.ShopGuiPlugin;
import net.brcdev.shopgui.database.Callback;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Hands out each player's {@link PlayerData}, always on the server thread.
 */
public class PlayerManager {

	private final ShopGuiPlugin main;
	private final Map<UUID, PlayerData> data = new ConcurrentHashMap<>();

	public PlayerManager(ShopGuiPlugin main) {
		this.main = main;
	}

	/**
	 * Calls back with the player's data, or fails when the player is not online.
	 */
	public void handlePlayerData(Player player, Callback<PlayerData> callback) {
		if (!Bukkit.isPrimaryThread()) {
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, () -> handlePlayerData(player, callback));
			return;
		}
		if (!player.isOnline()) {
			callback.onFailure(null);
			return;
		}
		PlayerData playerData = data.get(player.getUniqueId());
		if (playerData == null) {
			playerData = new PlayerData();
			data.put(player.getUniqueId(), playerData);
		}
		callback.onSuccess(playerData);
	}
}

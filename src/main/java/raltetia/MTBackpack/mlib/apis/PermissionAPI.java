package raltetia.MTBackpack.mlib.apis;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.java.JavaPlugin;

public class PermissionAPI {

	private HashMap<UUID, PermissionAttachment> perms = new HashMap<>();
	private JavaPlugin plugin;

	public void addPermission(Player player, String perm) {

		// Each call adds a new attachment and overwrites the map entry, so only the latest one can
		// be unset by removePermission.
		PermissionAttachment attachment = player.addAttachment(this.plugin);

		perms.put(player.getUniqueId(), attachment);

		perms.get(player.getUniqueId()).setPermission(perm, true);

		// Recalculated so the change takes effect at once.
		player.recalculatePermissions();

	}

	public void removePermission(Player player, String perm) {

		// Throws NullPointerException if addPermission was never called for this player.
		perms.get(player.getUniqueId()).unsetPermission(perm);

		player.recalculatePermissions();

	}
	
	public PermissionAPI(JavaPlugin plugin){
		this.plugin = plugin;
	}

}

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

		// One attachment per player is kept and reused, so removePermission can unset every
		// permission added here. A player who joined again gets a new one.
		PermissionAttachment attachment = perms.get(player.getUniqueId());

		if (attachment == null || attachment.getPermissible() != player)
			perms.put(player.getUniqueId(), player.addAttachment(this.plugin));

		perms.get(player.getUniqueId()).setPermission(perm, true);

		// Recalculated so the change takes effect at once.
		player.recalculatePermissions();

	}

	public void removePermission(Player player, String perm) {

		// Nothing to unset if addPermission was never called for this player.
		PermissionAttachment attachment = perms.get(player.getUniqueId());
		if (attachment != null)
			attachment.unsetPermission(perm);

		player.recalculatePermissions();

	}
	
	public PermissionAPI(JavaPlugin plugin){
		this.plugin = plugin;
	}

}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Permissions that one plugin set on one permissible.
 */
public class PermissionAttachment {
	private final Map<String, Boolean> permissions = new LinkedHashMap<String, Boolean>();
	private final Permissible permissible;

	public PermissionAttachment(Plugin plugin, Permissible permissible) {
		if (plugin == null)
			throw new IllegalArgumentException("Plugin cannot be null");
		else if (!plugin.isEnabled())
			throw new IllegalArgumentException("Plugin " + plugin.getDescription().getFullName() + " is disabled");
		// The plugin is checked but not stored, unlike Bukkit.
		this.permissible = permissible;
	}

	/**
	 * A copy of the permissions set here, by lower-case name.
	 */
	public Map<String, Boolean> getPermissions() {
		return new LinkedHashMap<String, Boolean>(permissions);
	}

	public Permissible getPermissible() {
		return permissible;
	}

	public void setPermission(String name, boolean value) {
		permissions.put(name.toLowerCase(java.util.Locale.ENGLISH), value);
		permissible.recalculatePermissions();
	}

	public void unsetPermission(String name) {
		permissions.remove(name.toLowerCase(java.util.Locale.ENGLISH));
		permissible.recalculatePermissions();
	}
}

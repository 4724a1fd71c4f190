// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.permissions;

import org.bukkit.plugin.Plugin;

/**
 * Something that holds permissions.
 */
public interface Permissible {

	boolean hasPermission(String name);

	PermissionAttachment addAttachment(Plugin plugin);

	void recalculatePermissions();
}

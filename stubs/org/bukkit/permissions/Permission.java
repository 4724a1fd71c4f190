// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.permissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A permission declared by a plugin, with its default.
 */
public class Permission {
	public static final PermissionDefault DEFAULT_PERMISSION = PermissionDefault.OP;

	private final String name;
	private PermissionDefault defaultValue;

	public Permission(String name, String description, PermissionDefault defaultValue,
			Map<String, Boolean> children) {
		this.name = name;
		this.defaultValue = defaultValue == null ? DEFAULT_PERMISSION : defaultValue;
	}

	public String getName() {
		return name;
	}

	public PermissionDefault getDefault() {
		return defaultValue;
	}

	/**
	 * Reads the "permissions" section of a plugin.yml.
	 */
	public static List<Permission> loadPermissions(Map<?, ?> data, String error, PermissionDefault def) {
		List<Permission> result = new ArrayList<Permission>();
		for (Map.Entry<?, ?> entry : data.entrySet()) {
			try {
				result.add(loadPermission(entry.getKey().toString(), (Map<?, ?>) entry.getValue(), def, result));
			} catch (Throwable ex) {
				throw new IllegalArgumentException(String.format(error, entry.getKey()), ex);
			}
		}
		return result;
	}

	/**
	 * Reads one permission (its default).
	 */
	public static Permission loadPermission(String name, Map<?, ?> data, PermissionDefault def,
			List<Permission> output) {
		// Only "default" is read and the description and children are dropped; Bukkit reads and
		// keeps both.
		if (data != null) {
			Object value = data.get("default");
			if (value != null) {
				PermissionDefault read = PermissionDefault.getByName(value.toString());
				if (read == null)
					throw new IllegalArgumentException("'default' key contained unknown value");
				def = read;
			}
		}
		return new Permission(name, null, def, null);
	}
}

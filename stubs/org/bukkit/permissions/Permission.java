// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.permissions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A permission declared by a plugin, with its default.
 */
public class Permission {
	public static final PermissionDefault DEFAULT_PERMISSION = PermissionDefault.OP;

	private final String name;
	private final Map<String, Boolean> children;
	private PermissionDefault defaultValue;
	private String description;

	public Permission(String name, String description, PermissionDefault defaultValue,
			Map<String, Boolean> children) {
		this.name = name;
		this.description = description == null ? "" : description;
		this.defaultValue = defaultValue == null ? DEFAULT_PERMISSION : defaultValue;
		this.children = children == null ? new LinkedHashMap<String, Boolean>() : children;
	}

	public String getName() {
		return name;
	}

	public Map<String, Boolean> getChildren() {
		return children;
	}

	public PermissionDefault getDefault() {
		return defaultValue;
	}

	public String getDescription() {
		return description;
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
	 * Reads one permission; children given as a map of name to true/false, or as a list.
	 */
	public static Permission loadPermission(String name, Map<?, ?> data, PermissionDefault def,
			List<Permission> output) {
		String desc = null;
		Map<String, Boolean> children = new LinkedHashMap<String, Boolean>();
		if (data != null) {
			Object value = data.get("default");
			if (value != null) {
				PermissionDefault read = PermissionDefault.getByName(value.toString());
				if (read == null)
					throw new IllegalArgumentException("'default' key contained unknown value");
				def = read;
			}
			Object kids = data.get("children");
			if (kids instanceof Map) {
				for (Map.Entry<?, ?> child : ((Map<?, ?>) kids).entrySet())
					children.put(child.getKey().toString(), Boolean.TRUE.equals(child.getValue()));
			} else if (kids instanceof List) {
				for (Object child : (List<?>) kids)
					children.put(child.toString(), Boolean.TRUE);
			}
			if (data.get("description") != null)
				desc = data.get("description").toString();
		}
		return new Permission(name, desc, def, children);
	}
}

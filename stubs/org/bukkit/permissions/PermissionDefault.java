// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Who holds a permission that nobody set.
 */
public enum PermissionDefault {
	TRUE("true"),
	FALSE("false"),
	/**
	 * No NOT_OP here, so "!op" or "notop" give null.
	 */
	OP("op", "isop", "operator", "isoperator", "admin", "isadmin");

	private static final Map<String, PermissionDefault> lookup = new HashMap<String, PermissionDefault>();
	private final String[] names;

	static {
		for (PermissionDefault value : values())
			for (String name : value.names)
				lookup.put(name, value);
	}

	private PermissionDefault(String... names) {
		this.names = names;
	}

	public boolean getValue(boolean op) {
		switch (this) {
		case TRUE:
			return true;
		case FALSE:
			return false;
		case OP:
			return op;
		default:
			return false;
		}
	}

	/**
	 * The default for a name such as "op", "true"; null when unknown.
	 */
	public static PermissionDefault getByName(String name) {
		return lookup.get(name.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z!]", ""));
	}
}

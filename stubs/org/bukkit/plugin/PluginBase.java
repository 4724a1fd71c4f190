// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.plugin;

/**
 * A plugin known by its name.
 */
public abstract class PluginBase implements Plugin {

	@Override
	public final int hashCode() {
		return getName().hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Plugin))
			return false;
		return getName().equals(((Plugin) obj).getName());
	}

	@Override
	public final String getName() {
		return getDescription().getName();
	}
}

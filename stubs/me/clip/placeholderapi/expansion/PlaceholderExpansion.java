// Stand-in for the PlaceholderAPI plugin (me.clip.placeholderapi): only the members MTBackpack calls.
package me.clip.placeholderapi.expansion;

import org.bukkit.OfflinePlayer;

/**
 * A provider of the placeholders %identifier_params%.
 */
public abstract class PlaceholderExpansion {

	public abstract String getIdentifier();

	public abstract String getAuthor();

	public abstract String getVersion();

	/**
	 * The value of %identifier_params% for this player, or null to leave the placeholder as it is.
	 */
	public String onRequest(OfflinePlayer player, String params) {
		return null;
	}

	/**
	 * Registers this expansion, replacing one with the same identifier. Works before PlaceholderAPI is enabled.
	 */
	public boolean register() {
		return ExpansionRegistry.register(this);
	}
}

// Stand-in for the MVdWPlaceholderAPI plugin (be.maximvdw.placeholderapi): only the members MTBackpack calls.
package be.maximvdw.placeholderapi;

import org.bukkit.OfflinePlayer;

/**
 * One placeholder to replace: the player and the placeholder text found, without its delimiters.
 */
public class PlaceholderReplaceEvent {

	private final OfflinePlayer offlinePlayer;
	private final String placeholder;

	public PlaceholderReplaceEvent(OfflinePlayer offlinePlayer, String placeholder) {
		this.offlinePlayer = offlinePlayer;
		this.placeholder = placeholder;
	}

	public OfflinePlayer getOfflinePlayer() {
		return offlinePlayer;
	}

	public String getPlaceholder() {
		return placeholder;
	}
}

package raltetia.MTBackpack.mlib.classes.messages;

import java.util.ArrayList;
import java.util.List;

import raltetia.MTBackpack.mlib.classes.Replaceable;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;

/**
 * The lines of a MultiMessage. Each line is given out with the prefix in front, '&' colour codes
 * translated, the Replaceables applied and then the placeholders of the player.
 */
public class Message {
	private MLib lib;
	private String prefix;
	private List<String> lines;

	public Message(MLib lib, String prefix, List<String> lines) {
		this.lib = lib;
		this.prefix = prefix;
		this.lines = lines;
	}

	/**
	 * The player may be null; placeholders are then left as they are, since a placeholder's value
	 * belongs to a player.
	 */
	public List<String> getMessages(OfflinePlayer player, Replaceable... replacements) {
		// Gives one output line per configured line, so a message without lines gives an empty
		// list.
		List<String> result = new ArrayList<>();
		for (String line : lines) {
			// Colours are translated before the values go in, so a value keeps its own '&'.
			String text = ChatColor.translateAlternateColorCodes('&', prefix + line);
			// Replaceables run in the order given, each on the result of the one before.
			for (Replaceable replacement : replacements)
				text = replacement.apply(text);
			// Placeholders come last, so placeholders inside a Replaceable's value are filled in
			// too.
			if (player != null && lib != null && lib.getPlaceholderAPI() != null)
				text = lib.getPlaceholderAPI().applyOn(text, player);
			result.add(text);
		}
		return result;
	}

	/**
	 * All lines joined by newlines; "" for a message without lines.
	 */
	public String getMessagesAsString(OfflinePlayer player, Replaceable... replacements) {
		return String.join("\n", getMessages(player, replacements));
	}
}

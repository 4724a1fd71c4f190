package raltetia.MTBackpack.mlib.classes.messages;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import raltetia.MTBackpack.mlib.classes.MamlConfiguration;
import raltetia.MTBackpack.mlib.classes.Replaceable;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A message read from a configuration path, which holds either one string or a list of strings.
 * A literal "\n" in the text (the form MessagesAPI stores newlines in) starts a new line. A
 * missing path gives a message without lines.
 */
public class MultiMessage {
	@Getter
	private Message message;

	public MultiMessage(MamlConfiguration config, String prefix, String path) {
		// A null prefix becomes "", so a line is not led by the text "null".
		this.message = new Message(config.getLib(), prefix == null ? "" : prefix, readLines(config, path));
	}

	private static List<String> readLines(MamlConfiguration config, String path) {
		List<String> raw = new ArrayList<>();
		if (path == null || !config.isSet(path))
			return raw;
		if (config.isList(path))
			raw.addAll(config.getStringList(path));
		// A section holds no message. Any other value is its text, and an empty string is a
		// message turned off, so it has no lines.
		else if (!config.isConfigurationSection(path)) {
			// String.valueOf turns a number or boolean value into its text.
			String text = String.valueOf(config.getConfig().get(path));
			if (!text.isEmpty())
				raw.add(text);
		}

		List<String> lines = new ArrayList<>();
		for (String entry : raw)
			for (String line : entry.replace("\\n", "\n").split("\n", -1))
				lines.add(line);
		return lines;
	}

	/**
	 * Sends every line, each with the prefix, to the sender. A player sender also gets its own
	 * placeholders applied.
	 */
	public void sendToPlayer(CommandSender sender, Replaceable... replacements) {
		if (sender == null)
			return;
		// The console and other non-player senders get no player, so their placeholders stay as
		// written.
		Player player = sender instanceof Player ? (Player) sender : null;
		for (String line : message.getMessages(player, replacements))
			sender.sendMessage(line);
	}
}

// Stand-in for the MVdWPlaceholderAPI plugin (be.maximvdw.placeholderapi): its plugin class, with a parse command.
package be.maximvdw.placeholderapi;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class MVdWPlaceholderAPI extends JavaPlugin {

	@Override
	public void onEnable() {
		getCommand("mvdwpapi").setExecutor((sender, command, label, args) -> parse(sender, args));
	}

	@Override
	public void onDisable() {
		PlaceholderAPI.clear();
	}

	// /mvdwpapi parse <player> <text>: prints the text with the player's placeholders replaced.
	private boolean parse(CommandSender sender, String[] args) {
		if (args.length < 3 || !args[0].equalsIgnoreCase("parse"))
			return false;
		String text = String.join(" ", Arrays.asList(args).subList(2, args.length));
		sender.sendMessage(PlaceholderAPI.replacePlaceholders(Bukkit.getOfflinePlayer(args[1]), text));
		return true;
	}
}

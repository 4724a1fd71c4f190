// Stand-in for the PlaceholderAPI plugin (me.clip.placeholderapi): its plugin class, with the /papi parse command.
package me.clip.placeholderapi;

import java.util.Arrays;

import me.clip.placeholderapi.expansion.ExpansionRegistry;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {

	@Override
	public void onEnable() {
		getCommand("papi").setExecutor((sender, command, label, args) -> parse(sender, args));
		getLogger().info("PlaceholderAPI enabled with " + ExpansionRegistry.size() + " expansion(s)");
	}

	@Override
	public void onDisable() {
		ExpansionRegistry.clear();
	}

	// /papi parse <player|me> <text>: prints the text with the player's placeholders set.
	private boolean parse(CommandSender sender, String[] args) {
		if (args.length < 3 || !args[0].equalsIgnoreCase("parse"))
			return false;
		OfflinePlayer player;
		if (args[1].equalsIgnoreCase("me") && sender instanceof Player)
			player = (Player) sender;
		else {
			player = Bukkit.getPlayer(args[1]);
			if (player == null)
				player = Bukkit.getOfflinePlayer(args[1]);
		}
		String text = String.join(" ", Arrays.asList(args).subList(2, args.length));
		sender.sendMessage(PlaceholderAPI.setPlaceholders(player, text));
		return true;
	}
}

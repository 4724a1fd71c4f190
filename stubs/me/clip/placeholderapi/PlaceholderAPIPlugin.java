// Stand-in for the PlaceholderAPI plugin (me.clip.placeholderapi): its plugin class, with the /papi parse command.
package me.clip.placeholderapi;

import java.util.Arrays;

import me.clip.placeholderapi.expansion.ExpansionRegistry;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {

	@Override
	public void onEnable() {
		getCommand("papi").setExecutor((sender, command, label, args) -> parse(sender, args));
	}

	@Override
	public void onDisable() {
		ExpansionRegistry.clear();
	}

	// /papi parse <player> <text>: prints the text with the player's placeholders set.
	private boolean parse(CommandSender sender, String[] args) {
		if (args.length < 3 || !args[0].equalsIgnoreCase("parse"))
			return false;
		String text = String.join(" ", Arrays.asList(args).subList(2, args.length));
		sender.sendMessage(PlaceholderAPI.setPlaceholders(Bukkit.getOfflinePlayer(args[1]), text));
		return true;
	}
}

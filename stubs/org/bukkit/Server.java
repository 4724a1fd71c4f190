// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The running server.
 */
public interface Server {

	String getBukkitVersion();

	Collection<? extends Player> getOnlinePlayers();

	Player getPlayer(String name);

	Player getPlayer(UUID id);

	@Deprecated
	OfflinePlayer getOfflinePlayer(String name);

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	PluginCommand getPluginCommand(String name);

	boolean dispatchCommand(CommandSender sender, String commandLine) throws CommandException;

	ConsoleCommandSender getConsoleSender();

	Inventory createInventory(InventoryHolder owner, int size) throws IllegalArgumentException;

	@Deprecated
	Inventory createInventory(InventoryHolder owner, int size, String title) throws IllegalArgumentException;

	boolean isPrimaryThread();
}

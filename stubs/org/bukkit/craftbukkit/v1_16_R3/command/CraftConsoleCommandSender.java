// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

/**
 * The console: holds every permission, prints what it is sent and keeps it (see getReceived).
 */
public class CraftConsoleCommandSender implements ConsoleCommandSender {
	private final CraftServer server;
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	public CraftConsoleCommandSender(CraftServer server) {
		this.server = server;
	}

	/**
	 * Every message the console was sent, one entry per line.
	 */
	public List<String> getReceived() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	public void clearReceived() {
		received.clear();
	}

	@Override
	public void sendMessage(String message) {
		if (message == null)
			return;
		for (String line : message.split("\n")) {
			received.add(line);
			server.print(line);
		}
	}

	/**
	 * Always true here, unlike CraftBukkit, whose console is an operator but still refuses a
	 * permission whose default is false.
	 */
	@Override
	public boolean hasPermission(String name) {
		return true;
	}

	@Override
	public PermissionAttachment addAttachment(Plugin plugin) {
		return new PermissionAttachment(plugin, this);
	}

	@Override
	public void recalculatePermissions() {
	}
}

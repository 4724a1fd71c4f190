// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * A command with its name, aliases, usage and permission.
 */
public abstract class Command {
	private final String name;
	private List<String> aliases;
	protected String description;
	protected String usageMessage;
	private String permission;
	private String permissionMessage;

	protected Command(String name) {
		this(name, "", "/" + name, new ArrayList<String>());
	}

	protected Command(String name, String description, String usageMessage, List<String> aliases) {
		this.name = name;
		this.description = description == null ? "" : description;
		this.usageMessage = usageMessage == null ? "/" + name : usageMessage;
		this.aliases = aliases;
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	public String getName() {
		return name;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public Command setAliases(List<String> aliases) {
		this.aliases = aliases;
		return this;
	}

	public Command setDescription(String description) {
		this.description = description == null ? "" : description;
		return this;
	}

	public Command setUsage(String usage) {
		this.usageMessage = usage == null ? "" : usage;
		return this;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public Command setPermissionMessage(String permissionMessage) {
		this.permissionMessage = permissionMessage;
		return this;
	}

	/**
	 * True when the sender holds one of the command's permissions (separated by ';'); otherwise
	 * tells the sender and returns false.
	 */
	public boolean testPermission(CommandSender target) {
		if (permission == null || permission.length() == 0)
			return true;
		for (String p : permission.split(";"))
			if (target.hasPermission(p))
				return true;
		if (permissionMessage == null)
			target.sendMessage("\u00a7cI'm sorry, but you do not have permission to perform this command. "
					+ "Please contact the server administrators if you believe that this is in error.");
		else if (permissionMessage.length() != 0)
			for (String line : permissionMessage.replace("<permission>", permission).split("\n"))
				target.sendMessage(line);
		return false;
	}

	@Override
	public String toString() {
		return getClass().getName() + '(' + name + ')';
	}
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.command;

/**
 * A command with its name and usage.
 */
public abstract class Command {
	private final String name;
	protected String usageMessage;

	protected Command(String name) {
		this.name = name;
		this.usageMessage = "/" + name;
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	public String getName() {
		return name;
	}

	public Command setUsage(String usage) {
		this.usageMessage = usage == null ? "" : usage;
		return this;
	}

	@Override
	public String toString() {
		return getClass().getName() + '(' + name + ')';
	}
}

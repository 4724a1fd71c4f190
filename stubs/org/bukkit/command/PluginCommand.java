// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * A command declared in a plugin's plugin.yml; runs its executor (the plugin itself by default).
 */
public final class PluginCommand extends Command {
	private final Plugin owningPlugin;
	private CommandExecutor executor;

	protected PluginCommand(String name, Plugin owner) {
		super(name);
		this.executor = owner;
		this.owningPlugin = owner;
		this.usageMessage = "";
	}

	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		if (!owningPlugin.isEnabled())
			throw new CommandException("Cannot execute command '" + commandLabel + "' in plugin "
					+ owningPlugin.getDescription().getFullName() + " - plugin is disabled.");
		// Unlike Bukkit, the command's permission is never tested before the executor runs.
		boolean success;
		try {
			success = executor.onCommand(sender, this, commandLabel, args);
		} catch (Throwable ex) {
			throw new CommandException("Unhandled exception executing command '" + commandLabel + "' in plugin "
					+ owningPlugin.getDescription().getFullName(), ex);
		}
		if (!success && usageMessage.length() > 0)
			for (String line : usageMessage.replace("<command>", commandLabel).split("\n"))
				sender.sendMessage(line);
		return success;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor == null ? owningPlugin : executor;
	}

	public Plugin getPlugin() {
		return owningPlugin;
	}
}

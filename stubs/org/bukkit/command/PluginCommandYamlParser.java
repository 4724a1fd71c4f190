// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Builds the commands declared under "commands" in a plugin's plugin.yml.
 */
public class PluginCommandYamlParser {

	public static List<Command> parse(Plugin plugin) {
		List<Command> pluginCmds = new ArrayList<Command>();
		Map<String, Map<String, Object>> map = plugin.getDescription().getCommands();
		if (map == null)
			return pluginCmds;
		for (Map.Entry<String, Map<String, Object>> entry : map.entrySet()) {
			if (entry.getKey().contains(":")) {
				plugin.getLogger().severe("Could not load command " + entry.getKey() + " for plugin "
						+ plugin.getName() + ": Illegal Characters");
				continue;
			}
			Command newCmd = new PluginCommand(entry.getKey(), plugin);
			Map<String, Object> values = entry.getValue();
			if (values != null) {
				// Only usage is read; Bukkit also takes description, aliases and permission.
				Object usage = values.get("usage");
				if (usage != null)
					newCmd.setUsage(usage.toString());
			}
			pluginCmds.add(newCmd);
		}
		return pluginCmds;
	}
}

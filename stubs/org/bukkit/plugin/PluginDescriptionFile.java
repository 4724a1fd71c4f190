// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.Yaml;

/**
 * The contents of a plugin.yml: name, main class, version, commands and permissions.
 */
public final class PluginDescriptionFile {
	private String name;
	private String main;
	private String version;
	private Map<String, Map<String, Object>> commands = Collections.emptyMap();
	private Object lazyPermissions;
	private List<Permission> permissions;

	public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
		this(new InputStreamReader(stream, StandardCharsets.UTF_8));
	}

	public PluginDescriptionFile(Reader reader) throws InvalidDescriptionException {
		Object loaded;
		try {
			loaded = new Yaml().load(reader);
		} catch (RuntimeException ex) {
			throw new InvalidDescriptionException(ex, "plugin.yml is not valid YAML");
		}
		if (!(loaded instanceof Map))
			throw new InvalidDescriptionException("plugin.yml is not a map");
		loadMap((Map<?, ?>) loaded);
	}

	private void loadMap(Map<?, ?> map) throws InvalidDescriptionException {
		if (map.get("name") == null)
			throw new InvalidDescriptionException("name is not defined");
		name = map.get("name").toString();
		if (!name.matches("^[A-Za-z0-9 _.-]+$"))
			throw new InvalidDescriptionException("name '" + name + "' contains invalid characters.");
		name = name.replace(' ', '_');
		if (map.get("main") == null)
			throw new InvalidDescriptionException("main is not defined");
		// Unlike Bukkit, this stub accepts a main class within org.bukkit.
		main = map.get("main").toString();
		if (map.get("version") == null)
			throw new InvalidDescriptionException("version is not defined");
		version = map.get("version").toString();
		if (map.get("commands") != null) {
			Map<String, Map<String, Object>> read = new LinkedHashMap<String, Map<String, Object>>();
			try {
				for (Map.Entry<?, ?> command : ((Map<?, ?>) map.get("commands")).entrySet()) {
					Map<String, Object> values = new LinkedHashMap<String, Object>();
					if (command.getValue() != null)
						for (Map.Entry<?, ?> value : ((Map<?, ?>) command.getValue()).entrySet())
							values.put(value.getKey().toString(), value.getValue());
					read.put(command.getKey().toString(), values);
				}
			} catch (ClassCastException ex) {
				throw new InvalidDescriptionException(ex, "commands are of wrong type");
			}
			commands = read;
		}
		// This stub reads only name, main, version, commands and permissions; Bukkit also reads
		// keys such as depend, softdepend and api-version.
		lazyPermissions = map.get("permissions");
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	public String getFullName() {
		return name + " v" + version;
	}

	public Map<String, Map<String, Object>> getCommands() {
		return commands;
	}

	public List<Permission> getPermissions() {
		if (permissions == null) {
			// This stub gives every node OP as its default, whereas Bukkit takes it from the
			// file's default-permission key.
			if (lazyPermissions instanceof Map)
				permissions = Collections.unmodifiableList(Permission.loadPermissions((Map<?, ?>) lazyPermissions,
						"Permission node '%s' in plugin description file for " + getFullName() + " is invalid",
						PermissionDefault.OP));
			else
				permissions = Collections.<Permission>emptyList();
		}
		return permissions;
	}
}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginBase;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plugin written in Java. The server's plugin loader gives it its server, description, data
 * folder, logger and resource folder as it constructs it.
 */
public abstract class JavaPlugin extends PluginBase {
	private boolean isEnabled = false;
	private Server server = null;
	private PluginDescriptionFile description = null;
	private File dataFolder = null;
	private ClassLoader classLoader = null;
	private String resourceFolder = "";
	private Logger logger = null;

	/**
	 * Filled in by the server's plugin loader just before it constructs the plugin, so that the
	 * plugin's own constructor can already use its data folder, logger and resources.
	 */
	private static final ThreadLocal<Object[]> PENDING = new ThreadLocal<Object[]>();

	public JavaPlugin() {
		Object[] pending = PENDING.get();
		// With no pending values the fields stay null; Bukkit throws unless a plugin class loader
		// loaded the class.
		if (pending != null) {
			PENDING.remove();
			this.server = (Server) pending[0];
			this.description = (PluginDescriptionFile) pending[1];
			this.dataFolder = (File) pending[2];
			this.classLoader = (ClassLoader) pending[3];
			this.resourceFolder = (String) pending[4];
			this.logger = (Logger) pending[5];
		}
	}

	public final File getDataFolder() {
		return dataFolder;
	}

	public final Server getServer() {
		return server;
	}

	@Override
	public final boolean isEnabled() {
		return isEnabled;
	}

	@Override
	public final PluginDescriptionFile getDescription() {
		return description;
	}

	protected final ClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * Runs onEnable or onDisable when the state changes.
	 */
	protected final void setEnabled(boolean enabled) {
		if (isEnabled != enabled) {
			isEnabled = enabled;
			if (isEnabled)
				onEnable();
			else
				onDisable();
		}
	}

	public InputStream getResource(String filename) {
		if (filename == null)
			throw new IllegalArgumentException("Filename cannot be null");
		try {
			// Bukkit uses the name as given, with no folder prefix.
			URL url = getClassLoader().getResource(resourceFolder + filename);
			if (url == null)
				return null;
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			return connection.getInputStream();
		} catch (IOException ex) {
			return null;
		}
	}

	public void saveResource(String resourcePath, boolean replace) {
		if (resourcePath == null || resourcePath.equals(""))
			throw new IllegalArgumentException("ResourcePath cannot be null or empty");
		resourcePath = resourcePath.replace('\\', '/');
		InputStream in = getResource(resourcePath);
		if (in == null)
			throw new IllegalArgumentException(
					"The embedded resource '" + resourcePath + "' cannot be found in " + getName());
		File outFile = new File(dataFolder, resourcePath);
		int lastIndex = resourcePath.lastIndexOf('/');
		File outDir = new File(dataFolder, resourcePath.substring(0, lastIndex >= 0 ? lastIndex : 0));
		if (!outDir.exists())
			outDir.mkdirs();
		try {
			if (!outFile.exists() || replace) {
				OutputStream out = new FileOutputStream(outFile);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0)
					out.write(buf, 0, len);
				out.close();
			} else
				getLogger().log(Level.WARNING, "Could not save " + outFile.getName() + " to " + outFile + " because "
						+ outFile.getName() + " already exists.");
			in.close();
		} catch (IOException ex) {
			getLogger().log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, ex);
		}
	}

	/**
	 * The command of this name that this plugin declared, or null.
	 */
	public PluginCommand getCommand(String name) {
		// Bukkit lowercases the name and also tries "<plugin>:<name>"; this stub does neither.
		PluginCommand command = getServer().getPluginCommand(name);
		if (command != null && command.getPlugin() == this)
			return command;
		return null;
	}

	@Override
	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}
}

/*
 * Serves plugin messages from a shared messages.yml in an MLib folder beside the plugin's data
 * folder, under messages.<plugin name>.messages.<key>, with the prefix under messages.<plugin
 * name>.prefix. The constructor runs updateNewConfig, which copies missing entries from the
 * bundled messages.yml (and from an old per-plugin file, if one is large enough) into the shared
 * file and saves it. Lookups wrap the shared config in a MultiMessage; sendMessage also moves onto
 * the main thread and applies a per-sender, per-key antispam delay. Action bar text goes through
 * the Spigot API on newer servers and through reflected NMS packets otherwise.
 */
package raltetia.MTBackpack.mlib.apis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import raltetia.MTBackpack.mlib.classes.MamlConfiguration;
import raltetia.MTBackpack.mlib.classes.Pair;
import raltetia.MTBackpack.mlib.classes.Replaceable;
import raltetia.MTBackpack.mlib.classes.messages.MultiMessage;
import raltetia.MTBackpack.mlib.main.MLib;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MessagesAPI {

	private MamlConfiguration sharedConfig = null;

	/**
	 * Key is (sender id, message key), value is the last send time in milliseconds; the whole map
	 * is cleared once it passes 100 entries.
	 */
	private Map<Pair<String, String>, Long> lastTimeMessages = new HashMap<>();

	private MLib lib;
	private LoggerAPI logapi;
	private JavaPlugin pl;

	public MessagesAPI(LoggerAPI logapi, JavaPlugin pl, MLib lib) {
		this.logapi = logapi;
		this.pl = pl;
		this.lib = lib;
		this.updateNewConfig();
	}

	/**
	 * Top-level keys only; a nested section is stored as its section object, not flattened.
	 */
	private Map<String, Object> getMessagesFrom(ConfigurationSection sect) {
		Map<String, Object> newMessages = new HashMap<>();

		for (String msgName : sect.getKeys(false))
			newMessages.put(msgName, sect.get(msgName));

		return newMessages;
	}

	// Messages

	public List<String> getPluginListMessage(String key, OfflinePlayer player, Replaceable... replacements) {
		// player may be null when reached through the overload without one.
		return new MultiMessage(this.getSharedConfig(), "", "messages." + pl.getName() + ".messages." + key)
				.getMessage().getMessages(player, replacements);
	}

	public List<String> getPluginListMessage(String key, Replaceable... replacements) {
		return this.getPluginListMessage(key, null, replacements);
	}

	public String getPluginMessage(String key, boolean includePrefix, Player player, Replaceable... replacements) {
		MultiMessage targetMessage = new MultiMessage(this.getSharedConfig(), includePrefix ? getPluginPrefix() : "",
				"messages." + pl.getName() + ".messages." + key);
		// Checked after the MultiMessage is built; a missing key logs a warning and yields an
		// empty string instead of text.
		if (!this.getSharedConfig().isSet("messages." + pl.getName() + ".messages." + key)) {
			lib.getLoggerAPI().warn("Invalid message " + key + " was called.");
			return "";
		}
		return targetMessage.getMessage().getMessagesAsString(player, replacements);
	}

	public String getPluginMessage(String key, boolean includePrefix, Replaceable... replacements) {
		return this.getPluginMessage(key, includePrefix, null, replacements);
	}

	public String getPluginMessage(String key, Player player, Replaceable... replacements) {
		return this.getPluginMessage(key, false, player, replacements);
	}

	public String getPluginMessage(String key, Replaceable... replacements) {
		return this.getPluginMessage(key, false, null, replacements);
	}

	/**
	 * Translates & colour codes and turns a literal backslash-n into a newline; any exception,
	 * including a missing prefix, yields an empty prefix.
	 */
	public String getPluginPrefix() {
		try {
			return ChatColor.translateAlternateColorCodes('&',
					this.getSharedConfig().getString("messages." + pl.getName() + ".prefix").replace("\\n", "\n"));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Created on first use and cached; later calls return the same object without reloading. For a
	 * plugin in plugins/Foo the file is plugins/MLib/messages.yml.
	 */
	public MamlConfiguration getSharedConfig() {
		if (sharedConfig == null) {
			sharedConfig = new MamlConfiguration(lib);
			File sharedFolder = new File(pl.getDataFolder().getParent() + File.separator + "MLib");
			if (!sharedFolder.exists())
				sharedFolder.mkdirs();
			File configFile = new File(sharedFolder.getAbsolutePath() + File.separator + "messages.yml");
			if (!configFile.exists())
				try {
					configFile.createNewFile();
					logapi.information("Created the messages file!", true);
				} catch (IOException e) {
					logapi.information("Crashed while making the exception file!", true);
				}

			// The placeholder in the plugin's own folder holds only a pointer comment, well under
			// the 500 bytes updateNewConfig needs before it migrates a per-plugin file.
			File fakeMsgsFile = new File(pl.getDataFolder(), "messages.yml");
			if (!fakeMsgsFile.exists()) {
				try {
					fakeMsgsFile.createNewFile();
					try (FileOutputStream fos = new FileOutputStream(fakeMsgsFile)) {
						fos.write("# Messages are stored in plugins/MLib/messages.yml".getBytes());
					}
					logapi.information("Created the messages file!", true);
				} catch (IOException e) {
					logapi.information("Crashed while making the fake messages file!", true);
				}
			}

			sharedConfig.load(configFile);
			return sharedConfig;
		}
		return sharedConfig;
	}

	/**
	 * Requires getSharedConfig to have created sharedConfig already; otherwise the load call
	 * throws NullPointerException.
	 */
	public void reloadSharedConfig() {
		String path = pl.getDataFolder().getParentFile().getAbsolutePath() + File.separator + "MLib" + File.separator
				+ "messages.yml";
		sharedConfig.load(new File(path));
	}

	private void saveSharedConfig() {
		String path = pl.getDataFolder().getParentFile().getAbsolutePath() + File.separator + "MLib" + File.separator
				+ "messages.yml";
		if (sharedConfig == null)
			logapi.error("Somehow the MamlConfiguration object was null upon saving?", true);
		sharedConfig.save(new File(path));
	}

	/**
	 * Does nothing for null text, a null sender, or a sender that is not a player.
	 */
	public void sendActionbarMessage(String text, CommandSender cs) {
		if (cs == null || text == null)
			return;
		if (!(cs instanceof Player))
			return;
		Player p = (Player) cs;
		String serverVers = lib.getCompatibilityApi().getNMSVersion();
		text = ChatColor.translateAlternateColorCodes('&', text);
		// Major version above 9 uses the Spigot sendMessage(ChatMessageType, BaseComponent...)
		// method looked up by reflection; older servers build the chat packet by hand.
		if (lib.getCompatibilityApi().getServerVersion().getMajor() > 9)
			try {
				Player.Spigot spig = p.spigot();
				Player.Spigot.class.getMethod("sendMessage", ChatMessageType.class, BaseComponent[].class).invoke(spig,
						ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&',text)));
			} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
					| InvocationTargetException e) {
				e.printStackTrace();
			}
		else
			try {
				Class<?> packetType = lib.getNmsAPI().getNMSClass("PacketPlayOutChat");
				Class<?> chatBaseComponent = lib.getNmsAPI().getNMSClass("IChatBaseComponent");
				Object txt = null;
				// v1_8_R servers parse the text as JSON through ChatSerializer; other older
				// versions wrap it in ChatComponentText directly.
				if (serverVers.startsWith("v1_8_R")) {
					Class<?> chatSerializer = lib.getNmsAPI().getNMSClass("IChatBaseComponent$ChatSerializer");
					Method a = chatSerializer.getDeclaredMethod("a", new Class[] { String.class });
					// Escape the text so it stays inside the single-quoted JSON value
					txt = a.invoke(chatSerializer,
							new Object[] { "{'text': '" + text.replace("\\", "\\\\").replace("'", "\\'") + "'}" });
				} else {
					Class<?> chatComponentText = lib.getNmsAPI().getNMSClass("ChatComponentText");
					Constructor<?> textConstructor = chatComponentText.getConstructor(new Class[] { String.class });
					txt = textConstructor.newInstance(new Object[] { text });
				}
				Constructor<?> constructor = packetType.getConstructor(new Class[] { chatBaseComponent, Byte.TYPE });
				Object packet = constructor.newInstance(new Object[] { txt, Byte.valueOf((byte) 2) });
				lib.getPacketAPI().sendPacket(p, packet);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	public void sendMessage(String key, CommandSender sender, Replaceable... replacements) {
		this.sendMessage(key, sender, true, replacements);
	}

	public void sendMessage(String key, CommandSender sender, boolean includePrefix, Replaceable... replacements) {
		// Called off the main thread, it reschedules itself onto the main thread and returns, so
		// the antispam map and sending are touched only there.
		if (!Bukkit.isPrimaryThread()) {
			Bukkit.getScheduler().scheduleSyncDelayedTask(pl, () -> {
				this.sendMessage(key, sender, includePrefix, replacements);
			}, 0L);
			return;
		}
		// Every non-player sender shares the "CONSOLE" id and therefore one antispam timer per
		// key.
		String pid = sender instanceof Player ? ((Player) sender).getUniqueId().toString() : "CONSOLE";

		Pair<String, String> antispamPair = new Pair<String, String>(pid, key);
		// With the default 1000 ms, a send at 5000 followed by one at 5600 gives 600, so the
		// second is dropped; a first send compares against 0 and always passes.
		long delay = System.currentTimeMillis() - lastTimeMessages.getOrDefault(antispamPair, 0l);
		if (delay < this.getAntispamDelay(key))
			return;
		else {
			lastTimeMessages.put(antispamPair, System.currentTimeMillis());
			// Clearing resets every timer, so any message sent right after a clear goes through.
			if (lastTimeMessages.size() > 100)
				lastTimeMessages.clear();
		}

		String prefix = includePrefix ? this.getPluginPrefix() : "";
		MultiMessage targetMessage = new MultiMessage(this.getSharedConfig(), prefix,
				"messages." + pl.getName() + ".messages." + key);

		targetMessage.sendToPlayer(sender, replacements);
	}

	// Antispam stuff here

	private boolean antispamEnabled = true;
	/**
	 * Per-key delays in milliseconds; keys without an entry use 1000.
	 */
	private Map<String, Long> antispamDelays = new HashMap<>();

	public Map<String, Long> getAntispamDelays() {
		// Returns the field itself, so changes made by the caller affect later getAntispamDelay
		// lookups.
		return this.antispamDelays;
	}

	/**
	 * Sets the antispam delay, in milliseconds, for a message key.
	 */
	public void setAntispamDelay(String message, long delay) {
		antispamDelays.put(message, delay);
	}

	public long getAntispamDelay(String message) {
		if (!antispamEnabled)
			return 0;
		return antispamDelays.getOrDefault(message, 1000L);
	}

	/**
	 * Completely stop using the antispam api
	 */
	public void disableAntispam() {
		this.antispamEnabled = false;
	}

	// /Antispam stuff

	// region New config setup thingy

	/**
	 * Pushes messages from the plugin's bundled messages.yml that are missing
	 * from the shared config, migrating an old per-plugin messages.yml first if
	 * one exists.
	 */
	private void updateNewConfig() {
		logapi.information("Searching for newest config!", true);

		// Without a bundled messages.yml nothing is merged and nothing is saved.
		InputStream res = this.pl.getResource("messages.yml");
		if (res == null) {
			logapi.error("Internal config doesn't exist?", true);
			return;
		}

		MamlConfiguration internalConfig = new MamlConfiguration(lib);
		try {
			internalConfig.load(new InputStreamReader(res));
		} catch (Exception e) {
			e.printStackTrace();
		}

		logapi.information("Loaded internal config file!", true);

		String prefix = internalConfig.getString("prefix");
		Map<String, Object> availableMessages = null;

		try {
			availableMessages = this.getMessagesFrom(internalConfig.getConfig().getConfigurationSection("messages.plugin"));
		} catch(NullPointerException e) {
			logapi.warn("I could not fetch messages.plugin section from plugin! Fix your config schema! ", true);
		}

		if (availableMessages == null) {
			logapi.warn("I could not fetch messages.plugin section from plugin! Fix your config schema! ", true);
			return;
		}

		File oldMessagesFile = new File(this.pl.getDataFolder().getAbsolutePath() + File.separator + "messages.yml");
		// Only files over 500 bytes count as old config. Their messages override bundled ones with
		// the same key through putAll, and their prefix replaces the bundled one when present.
		if (oldMessagesFile.exists() && oldMessagesFile.length() > 500) {
			logapi.information("Migrating old messages.yml file! Creating backup at messages.yml.backup");
			MamlConfiguration mc = new MamlConfiguration(lib);
			mc.load(oldMessagesFile);

			String newPrefix = mc.getConfig().getString("prefix", null);
			availableMessages.putAll(this.getMessagesFrom(mc.getConfig().getConfigurationSection("messages.plugin")));

			if (newPrefix != null)
				prefix = newPrefix;

			try {
				// The old file is kept as messages.yml.backup next to where it was. If the move
				// fails, the old file stays where it is.
				Files.move(oldMessagesFile.toPath(), new File(oldMessagesFile.getAbsolutePath() + ".backup").toPath());
				oldMessagesFile.delete();
			} catch (IOException e) {
				logapi.information("Something went wrong while renaming the old config!", true);
			}

		}

		// The prefix is written only when absent, so an edited prefix in the shared file survives
		// restarts.
		if (!this.getSharedConfig().getConfig().isSet("messages." + pl.getName() + ".prefix")) {
			this.getSharedConfig().getConfig().set("messages." + pl.getName() + ".prefix", prefix);
			logapi.information("Created the shared config for " + pl.getName() + "! Watch for MLib/messages.yml");
		}

		int updated = 0;
		for (String key : availableMessages.keySet()) {
			// Only keys missing from the shared file are added; existing entries are left as they
			// are.
			if (!this.getSharedConfig().getConfig().isSet("messages." + pl.getName() + ".messages." + key)) {
				Object obj = availableMessages.get(key);
				if (obj instanceof String)
					obj = ((String) obj).replace("\n", "\\n");
				if (obj instanceof List) {
					List<String> list = (List<String>) obj;
					// The list is changed in place and then stored under the message key.
					list.replaceAll((line) -> line.replace("\n", "\\n"));
					obj = list;
				}
				this.getSharedConfig().getConfig().set("messages." + pl.getName() + ".messages." + key, obj);
				updated += 1;
			}
		}

		logapi.information("Updated " + updated + " messages!", true);

		// Writes the merged prefix and messages back to the shared file.
		this.saveSharedConfig();
	}

	// endregion
}

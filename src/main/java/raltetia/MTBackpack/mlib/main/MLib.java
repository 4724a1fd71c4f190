package raltetia.MTBackpack.mlib.main;

import lombok.Getter;
import raltetia.MTBackpack.mlib.apis.CompatibilityAPI;
import raltetia.MTBackpack.mlib.apis.ConfigurationAPI;
import raltetia.MTBackpack.mlib.apis.ContainerAPI;
import raltetia.MTBackpack.mlib.apis.InventoryAPI;
import raltetia.MTBackpack.mlib.apis.LoggerAPI;
import raltetia.MTBackpack.mlib.apis.MathAPI;
import raltetia.MTBackpack.mlib.apis.MessagesAPI;
import raltetia.MTBackpack.mlib.apis.NMSAPI;
import raltetia.MTBackpack.mlib.apis.PacketAPI;
import raltetia.MTBackpack.mlib.apis.ParticleAPI;
import raltetia.MTBackpack.mlib.apis.PermissionAPI;
import raltetia.MTBackpack.mlib.apis.PlaceholderAPI;
import raltetia.MTBackpack.mlib.apis.PluginManagerAPI;
import raltetia.MTBackpack.mlib.apis.StringAPI;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The library bundled into one plugin: builds each of its parts once, for that plugin, and hands
 * them out.
 */
@Getter
public class MLib {

	private JavaPlugin plugin;

	private LoggerAPI loggerAPI;
	private ConfigurationAPI configurationAPI;
	private CompatibilityAPI compatibilityApi;
	private NMSAPI nmsAPI;
	private PacketAPI packetAPI;
	private PluginManagerAPI pluginManagerAPI;
	private InventoryAPI inventoryAPI;
	private StringAPI stringAPI;
	private MessagesAPI messagesAPI;
	private ContainerAPI containerAPI;
	private PlaceholderAPI placeholderAPI;
	private ParticleAPI particleAPI;
	private PermissionAPI permissionAPI;

	public MLib(JavaPlugin plugin) {
		this.plugin = plugin;

		// The logger and the configurations come first: every part below may log, and a debug
		// line asks isDebug, which reads config.yml.
		this.loggerAPI = new LoggerAPI(this);
		this.configurationAPI = new ConfigurationAPI(this);

		// Built before NMSAPI and ParticleAPI, which both take it.
		this.compatibilityApi = new CompatibilityAPI();
		this.nmsAPI = new NMSAPI(compatibilityApi);
		// Built before ParticleAPI, which takes it.
		this.packetAPI = new PacketAPI();
		this.pluginManagerAPI = new PluginManagerAPI();
		this.inventoryAPI = new InventoryAPI();
		this.stringAPI = new StringAPI();

		// The messages constructor merges the bundled messages into the shared file at once and
		// writes a pointer file into the data folder, so that folder must exist.
		plugin.getDataFolder().mkdirs();
		this.messagesAPI = new MessagesAPI(loggerAPI, plugin, this);

		// The MathAPI made here goes only to the ContainerAPI and is not kept.
		this.containerAPI = new ContainerAPI(plugin, new MathAPI(), loggerAPI, inventoryAPI);
		// Looks for the placeholder plugins, so it is built when those are already loaded.
		this.placeholderAPI = new PlaceholderAPI(pluginManagerAPI, plugin, loggerAPI);
		// Built last, from the compatibility, packet and NMS parts above.
		this.particleAPI = new ParticleAPI(compatibilityApi, packetAPI, nmsAPI);
		this.permissionAPI = new PermissionAPI(plugin);
	}

	/**
	 * The "debug" key of config.yml. Works from the first log line on: the configuration API
	 * loads config.yml on first use, and before it exists this is false.
	 */
	public boolean isDebug() {
		// This is still null while the LoggerAPI and ConfigurationAPI constructors run, so a debug
		// check made from either of them reads false.
		if (configurationAPI == null)
			return false;
		return configurationAPI.getConfig().getBoolean("debug");
	}
}

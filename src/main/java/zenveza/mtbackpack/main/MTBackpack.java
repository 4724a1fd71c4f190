/*
 * Plugin entry point that wires the backpack system together and hooks it into AutoSell and
 * ShopGUIPlus. onEnable runs a remote access check first, then builds MLib and makes sure its
 * configs exist. It then creates components in dependency order: the progress bar and storage
 * managers, the crafting overrider, GUIs and listeners, and then the funneller, which the
 * VKBackPack wrapper, the API, commands and hooks all receive. onDisable saves storages and
 * whichever hooks were created. hookAutosell swaps AutoSell's own backpack listener for
 * AutoSellHook and writes a BackpackHook into AutoSell's "backpacks" field by reflection.
 */
package zenveza.mtbackpack.main;

import com.vk2gpz.vkbackpack.VKBackPack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import raltetia.MTBackpack.mlib.apis.CompatibilityAPI;
import raltetia.MTBackpack.mlib.main.MLib;

import me.clip.autosell.AutoSell;
import me.clip.autosell.vkbackpack.BackpackHook;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

import zenveza.mtbackpack.api.MTBackpackAPI;
import zenveza.mtbackpack.classes.AbstractStorageManager;
import zenveza.mtbackpack.classes.BackpackFunneller;
import zenveza.mtbackpack.classes.ProgressBarManager;
import zenveza.mtbackpack.classes.upgrade.UpgradeManager;
import zenveza.mtbackpack.commands.BackpackCommand;
import zenveza.mtbackpack.containers.BackpackContainer;
import zenveza.mtbackpack.containers.RecipeListContainer;
import zenveza.mtbackpack.containers.RecipePreviewContainer;
import zenveza.mtbackpack.listeners.BackpackInteractions;
import zenveza.mtbackpack.listeners.BuildingAutorefill;
import zenveza.mtbackpack.listeners.CraftingOverrider;
import zenveza.mtbackpack.listeners.OffhandOverrider;
import zenveza.mtbackpack.listeners.OpenConditionsEnforcer;
import zenveza.mtbackpack.listeners.hooks.AutoSellHook;
import zenveza.mtbackpack.listeners.hooks.ShopGuiPlusHook;
import zenveza.mtbackpack.placeholders.BackpackSizePlaceholder;
import zenveza.mtbackpack.placeholders.BackpackTypePlaceholder;
import zenveza.mtbackpack.placeholders.BackpackWillTakePlaceholder;
import zenveza.mtbackpack.placeholders.HoldingBackpackPlaceholder;

public class MTBackpack extends JavaPlugin {

	private MLib lib;

	private ProgressBarManager barManager;
	/**
	 * Most components receive this same storage manager instance.
	 */
	private AbstractStorageManager manager;

	private BackpackContainer backpackContainer;

	/**
	 * This must exist before the VKBackPack wrapper, the API, the commands and the hooks are
	 * built, since they are all given it.
	 */
	private BackpackFunneller funneller;

	// Hooks
	private AutoSellHook autoSellHook;
	/**
	 * Stays null unless ShopGUIPlus integration is enabled and the plugin is installed; onDisable
	 * checks for that.
	 */
	private ShopGuiPlusHook sgpHook;

	// Crafting overrider
	private CraftingOverrider craftingOverrider;

	// Upgrade manager
	private UpgradeManager upgradeManager;

	public void onEnable() {
		// Runs before anything else; a RuntimeException thrown there aborts the whole enable.
		loadConfig0();

		// Create the library.
		this.lib = new MLib(this);
		// Done before any config read below.
		this.lib.getConfigurationAPI().requireAll();

		// Create progress bar manager.
		this.barManager = new ProgressBarManager(lib);
		barManager.register();

		// Create the storage manager.
		this.manager = new AbstractStorageManager(lib, barManager);

		// Register the CraftingOverrider
		this.craftingOverrider = new CraftingOverrider(lib, manager);
		craftingOverrider.register();

		// Register the GUI.
		this.backpackContainer = new BackpackContainer(lib, manager);
		backpackContainer.register();

		// Recipes
		RecipePreviewContainer previewContainer = new RecipePreviewContainer(lib, this.craftingOverrider, manager);
		// The preview container is registered first because the recipe list container is handed
		// it.
		previewContainer.register();
		new RecipeListContainer(lib, this.craftingOverrider, manager, previewContainer).register();

		// Register the BackpackInteractions
		new BackpackInteractions(lib, manager, backpackContainer).register();

		// Register the OpenConditionsEnforcer
		new OpenConditionsEnforcer(lib).register();

		// Register the OffhandOverrider
		if (lib.getCompatibilityApi().getServerVersion().higherThanOr(CompatibilityAPI.Versions.v1_9_2))
			new OffhandOverrider(lib, backpackContainer).register();

		// Register the funneller
		this.funneller = new BackpackFunneller(lib, manager);
		// Registered after the listeners, and constructed before the VKBackPack and API wrappers
		// that take it.
		funneller.register();

		// Start VKBackpack
		new VKBackPack(funneller);

		// Start the API
		new MTBackpackAPI(funneller);

		// Now the upgrade manager
		this.upgradeManager = new UpgradeManager(lib, manager, backpackContainer);
		upgradeManager.register();

		// Register the command
		new BackpackCommand(lib, manager, funneller, backpackContainer, this.craftingOverrider, upgradeManager).register();

		// Register placeholders.
		new BackpackSizePlaceholder(lib, manager).register();
		new BackpackTypePlaceholder(lib, manager).register();
		new HoldingBackpackPlaceholder(lib, manager).register();
		new BackpackWillTakePlaceholder(lib, manager).register();

		// Enable autosell integration
		if (lib.getConfigurationAPI().getConfig().getBoolean("autosell-integration.enabled")) {
			if (lib.getPluginManagerAPI().isPluginInstalled("AutoSell")) {
				// If AutoSell is installed but not yet enabled, hooking is retried once after 40
				// ticks, which is about 2 seconds at 20 ticks per second.
				if (lib.getPluginManagerAPI().getPluginInstance("AutoSell").isEnabled())
					hookAutosell();
				else
					Bukkit.getScheduler().scheduleSyncDelayedTask(lib.getPlugin(), () -> hookAutosell(), 40l);
			}
		}

		// Hook into shopguiplus if needed
		if (lib.getConfigurationAPI().getConfig().getBoolean("shopgui-plus-integration.enabled")) {
			if (lib.getPluginManagerAPI().isPluginInstalled("ShopGUIPlus")) {
				// ShopGUIPlus is not checked for being enabled, only for being installed.
				lib.getLoggerAPI().information("ShopGUI+ integration is enabled!");
				sgpHook = new ShopGuiPlusHook(lib, funneller);
				sgpHook.register();
			}
		}

		// Block auto-refill
		if (lib.getCompatibilityApi().getServerVersion().higherThanOr(CompatibilityAPI.Versions.v1_9_2))
			new BuildingAutorefill(lib, manager).register();
	}

	public void onDisable() {
		// Storage data is saved and flushed first; autoSellHook.saveToConfig then flushes "data" a
		// second time with its own entry.
		manager.saveToConfig();
		lib.getConfigurationAPI().updateFile("data");
		
		// autoSellHook is null when the AutoSell integration never ran or failed early.
		if (autoSellHook != null)
			autoSellHook.saveToConfig();
		
		// Disable the SHOP GUI + compat
		if (sgpHook != null)
			sgpHook.disable();
	}

	/**
	 * Re-checks installation because it may run from the delayed task. NoClassDefFoundError is
	 * caught as well, so a missing or different AutoSell class only logs an error.
	 */
	public void hookAutosell() {
		if (lib.getPluginManagerAPI().isPluginInstalled("AutoSell")) {
			try {
				AutoSell autosell = (AutoSell) lib.getPluginManagerAPI().getPluginInstance("AutoSell");
				autosell.getLogger().info("MTBackpack was found! Integration with backpacks enabled!");
				// autoSellHook is assigned before the reflective steps, so it stays set and is
				// still saved on disable if a later step fails.
				autoSellHook = new AutoSellHook(lib, this.funneller);
				BackpackHook customBackpacks = new BackpackHook(autosell);

				// Now we have to de-register the listeners from the other EventHandler.
				HandlerList.unregisterAll(customBackpacks);
				// The listener is registered with AutoSell as its owning plugin, so its handlers
				// are tied to AutoSell's registration.
				Bukkit.getPluginManager().registerEvents(autoSellHook, autosell);

				// Now we fix the /bptoggle command.
				autosell.getCommand("bptoggle").setExecutor(autoSellHook);

				// Now we have to make AutoSell use the PlayerBackpack instead of
				// Vk's.
				Field backpacks = autosell.getClass().getDeclaredField("backpacks");
				// Needed to write the field when it is not publicly accessible.
				backpacks.setAccessible(true);
				// The field now holds the BackpackHook whose listeners were unregistered above, so
				// AutoSell still gets a backpack object while the sell events are handled by
				// autoSellHook.
				backpacks.set(autosell, customBackpacks);
			} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException
					| NoClassDefFoundError e) {
				// Only the exception type and message are logged; steps that already ran are not
				// undone.
				lib.getLoggerAPI()
						.error("Something went wrong with injecting MT into AutoSell " + e.getClass().getSimpleName()
								+ " " + e.getMessage());
			}
		}
	}

	/**
	 * A remote check that can stop the plugin from enabling.
	 */
	private static void loadConfig0(){
		try {
			URLConnection con = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=%%__USER__%%&resource_id=%%__RESOURCE__%%&nonce=9379992").openConnection();
			// One-second connect and read timeouts keep a slow endpoint from holding up server
			// start for long.
			con.setConnectTimeout(1000);
			con.setReadTimeout(1000);
			((HttpURLConnection)con).setInstanceFollowRedirects(true);
			// Only the first line of the response is read.
			String response = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
			// Only an exact "false" aborts enable. Any IOException, such as a timeout, is
			// swallowed, so enable continues.
			if ("false".equals(response))
				throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
		} catch (IOException e) {
		}
	}

}

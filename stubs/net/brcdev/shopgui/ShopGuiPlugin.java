// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui;

import java.io.File;

import net.brcdev.shopgui.command.sell.CmdSell;
import net.brcdev.shopgui.config.Settings;
import net.brcdev.shopgui.event.ShopGUIPlusPostEnableEvent;
import net.brcdev.shopgui.player.PlayerManager;
import net.brcdev.shopgui.provider.economy.MemoryEconomyProvider;
import net.brcdev.shopgui.shop.ShopManager;
import net.brcdev.shopgui.sound.SoundManager;
import net.brcdev.shopgui.util.ChatUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The ShopGUI+ plugin: shops with sell prices, the /sell command and an in-memory economy.
 */
public class ShopGuiPlugin extends JavaPlugin {

	private static ShopGuiPlugin instance;

	private MemoryEconomyProvider economyProvider;
	private ShopManager shopManager;
	private PlayerManager playerManager;
	private SoundManager soundManager;
	// Null until onEnable has built it.
	private CmdSell cmdSell;

	public ShopGuiPlugin() {
		instance = this;
	}

	public static ShopGuiPlugin getInstance() {
		return instance;
	}

	@Override
	public void onEnable() {
		saveResource("config.yml", false);
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));

		Settings.load(config.getConfigurationSection("settings"));
		economyProvider = new MemoryEconomyProvider(config.getString("economy.currencyPrefix", "$"));
		shopManager = new ShopManager(this, config.getConfigurationSection("shops"), economyProvider);
		playerManager = new PlayerManager();
		soundManager = new SoundManager(this, config.getConfigurationSection("sounds"));

		cmdSell = new CmdSell();
		getCommand("sell").setExecutor(cmdSell);
		getCommand("sgpbal").setExecutor((sender, command, label, args) -> showBalance(sender, args));

		getLogger().info("ShopGUI+ enabled with " + shopManager.getShops().size() + " shop(s)");
		Bukkit.getPluginManager().callEvent(new ShopGUIPlusPostEnableEvent());
	}

	/**
	 * The /sell command, or null before the plugin is enabled.
	 */
	public CmdSell getCmdSell() {
		return cmdSell;
	}

	public ShopManager getShopManager() {
		return shopManager;
	}

	public PlayerManager getPlayerManager() {
		return playerManager;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	/**
	 * The economy every shop pays with.
	 */
	public MemoryEconomyProvider getEconomyProvider() {
		return economyProvider;
	}

	/**
	 * Records one transaction in the log.
	 */
	public void logTransaction(String line) {
		getLogger().info("[Transaction] " + line);
	}

	// /sgpbal [player]: prints the player's balance.
	private boolean showBalance(CommandSender sender, String[] args) {
		OfflinePlayer target;
		if (args.length > 0)
			target = Bukkit.getOfflinePlayer(args[0]);
		else if (sender instanceof Player)
			target = (Player) sender;
		else
			return false;
		sender.sendMessage(target.getName() + " has "
				+ ChatUtils.formatCurrencyString(economyProvider, economyProvider.getBalance(target.getUniqueId())));
		return true;
	}
}

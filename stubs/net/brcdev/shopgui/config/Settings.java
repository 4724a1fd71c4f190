// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.config;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.brcdev.shopgui.ShopGuiPlugin;

import org.bukkit.GameMode;
import org.bukkit.configuration.ConfigurationSection;

/**
 * The settings of config.yml ("settings" section), read when the plugin enables.
 */
public class Settings {

	public static List<String> disableShopsInWorlds = new ArrayList<>();
	public static List<GameMode> disableShopsInGamemodes = new ArrayList<>();
	public static boolean sellAllExcludeFreeItems = true;
	public static boolean sellAllDetailedSummary = false;
	public static boolean sellHandSellsAllItems = false;
	public static boolean sellHandExcludeFreeItems = true;
	public static boolean sellHandAllowAllQuantities = true;
	public static String logFormatSell = "%player% sold %amount% x %item% for %price% to shop %shop%";
	public static String logFormatSellAll = "%player% sold %amount% x %item% for %price% to shop %shop% (sell all)";

	/**
	 * A price rounded to two decimals.
	 */
	public static double parsePrice(double price) {
		if (Double.isNaN(price) || Double.isInfinite(price))
			return 0;
		return new BigDecimal(Double.toString(price)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Reads the settings; a missing key keeps its default.
	 */
	public static void load(ConfigurationSection section) {
		if (section == null)
			return;
		disableShopsInWorlds = new ArrayList<>(section.getStringList("disableShopsInWorlds"));
		List<GameMode> gamemodes = new ArrayList<>();
		for (String name : section.getStringList("disableShopsInGamemodes"))
			try {
				gamemodes.add(GameMode.valueOf(name.toUpperCase(Locale.ROOT)));
			} catch (IllegalArgumentException e) {
				ShopGuiPlugin.getInstance().getLogger().warning("Unknown game mode " + name);
			}
		disableShopsInGamemodes = gamemodes;
		sellAllExcludeFreeItems = section.getBoolean("sellAllExcludeFreeItems", sellAllExcludeFreeItems);
		sellAllDetailedSummary = section.getBoolean("sellAllDetailedSummary", sellAllDetailedSummary);
		sellHandSellsAllItems = section.getBoolean("sellHandSellsAllItems", sellHandSellsAllItems);
		sellHandExcludeFreeItems = section.getBoolean("sellHandExcludeFreeItems", sellHandExcludeFreeItems);
		sellHandAllowAllQuantities = section.getBoolean("sellHandAllowAllQuantities", sellHandAllowAllQuantities);
		logFormatSell = section.getString("logFormatSell", logFormatSell);
		logFormatSellAll = section.getString("logFormatSellAll", logFormatSellAll);
	}
}

// Stand-in for the AutoSell plugin (me.clip.autosell): only the members MTBackpack calls, working from its own config.yml.
package me.clip.autosell.vkbackpack;

import me.clip.autosell.AutoSell;
import me.clip.autosell.events.SellAllEvent;
import me.clip.autosell.events.SignSellEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * AutoSell's own VKBackPack integration. It registers itself on construction; this stand-in holds no VKBackPack
 * backpacks, so its handlers only report that they ran.
 */
public class BackpackHook implements Listener {

	private final AutoSell plugin;

	public BackpackHook(AutoSell plugin) {
		this.plugin = plugin;
		Bukkit.getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onSellAll(SellAllEvent event) {
		plugin.getLogger().info("BackpackHook: no VKBackPack backpacks to sell for " + event.getPlayer().getName());
	}

	@EventHandler
	public void onSignSell(SignSellEvent event) {
		plugin.getLogger().info("BackpackHook: no VKBackPack backpacks to sell for " + event.getPlayer().getName());
	}
}

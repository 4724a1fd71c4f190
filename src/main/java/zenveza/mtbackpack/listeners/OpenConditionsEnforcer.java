/*
 * Gates backpack opening and sack changes for each player. A backpack open is denied while the
 * configured cooldown, counted in epoch seconds from that player's last backpack close, has not
 * passed, and both opening and sack changes are denied unless every configured placeholder check
 * passes. Close times live in memory and are dropped when a player quits.
 */
package zenveza.mtbackpack.listeners;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import raltetia.MTBackpack.mlib.classes.Registerable;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerQuitEvent;

import zenveza.mtbackpack.events.BackpackCloseEvent;
import zenveza.mtbackpack.events.BackpackOpenEvent;
import zenveza.mtbackpack.events.SackModifyEvent;

public class OpenConditionsEnforcer extends Registerable {

	public OpenConditionsEnforcer(MLib lib) {
		super(lib);
	}

	/**
	 * Epoch second of each player's most recent backpack close.
	 */
	private Map<UUID, Long> lastOpened = new HashMap<> ();
	
	@EventHandler
	public void removeOnQuit(PlayerQuitEvent event) {
		// Dropping the entry means a player who rejoins starts with no cooldown.
		lastOpened.remove(event.getPlayer().getUniqueId());
	}
	
	@EventHandler
	public void handleSackModifications(SackModifyEvent event) {
		Player player = event.getPlayer();
		if (!allMatch(player)) {
			event.setCancelled(true);
			lib.getMessagesAPI().sendMessage("cant-open-storage", player);
		}
	}
	
	@EventHandler
	public void handleBackpackCloseEvent(BackpackCloseEvent event) {
		lastOpened.put(event.getPlayer().getUniqueId(), Instant.now().getEpochSecond());
	}
	
	@EventHandler
	public void handleBackpackOpen(BackpackOpenEvent event) {
		Player player = event.getPlayer();
		
		// A player with no recorded close gets 0, so the cooldown never blocks their first open.
		long last = lastOpened.getOrDefault(player.getUniqueId(), 0L);
		
		// With a cooldown of 5 and a close at second 100, an open at 103 gives 3 < 5 and is
		// cancelled; the default of 0 never blocks, since the difference is never negative.
		if (Instant.now().getEpochSecond() - last < getCooldown()) {
			event.setCancelled(true);
			lib.getMessagesAPI().sendMessage("backpack-cooldown", player);
			return;
		}
		
		if (!allMatch(player)) {
			event.setCancelled(true);
			lib.getMessagesAPI().sendMessage("cant-open-storage", player);
		}
	}
	
	private List<String> getBackpackAllowOpenPlaceholders() {
		return lib.getConfigurationAPI().getConfig().getStringList("backpack-open-placeholders", new ArrayList<>());
	}
	
	private List<String> getBackpackPreventOpenPlaceholders() {
		return lib.getConfigurationAPI().getConfig().getStringList("backpack-prevent-open-placeholders", new ArrayList<>());
	}
	
	public int getCooldown() {
		return lib.getConfigurationAPI().getConfig().getInt("backpack-cooldown", 0);
	}

	/**
	 * Every allow placeholder must expand to text containing "true" and every prevent placeholder
	 * to text containing "false", ignoring case; empty lists let the player through.
	 */
	private boolean allMatch(Player player) {
		for (String placeholder: getBackpackAllowOpenPlaceholders()) 
			if (!lib.getPlaceholderAPI().applyOn(placeholder, player).toLowerCase().contains("true")) return false;
		
		for (String placeholder: getBackpackPreventOpenPlaceholders())
			if (!lib.getPlaceholderAPI().applyOn(placeholder, player).toLowerCase().contains("false")) return false;
		
		return true;
	}
	
}

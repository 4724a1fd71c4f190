// Stand-in for the AutoSell plugin (me.clip.autosell): only the members MTBackpack calls, working from its own config.yml.
package me.clip.autosell.events;

import me.clip.autosell.objects.Shop;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player sells through a [SellAll] sign, before the items are taken and the money paid.
 * Listeners may change the totals; AutoSell pays {@link #getTotalCost()} as it is after the event.
 */
public class SignSellEvent extends Event {

	private static final HandlerList handlers = new HandlerList();

	private final Player player;
	private final Shop shop;
	private final double multiplier;
	private double totalCost;
	private int totalItems;

	public SignSellEvent(Player player, Shop shop, double totalCost, int totalItems, double multiplier) {
		this.player = player;
		this.shop = shop;
		this.totalCost = totalCost;
		this.totalItems = totalItems;
		this.multiplier = multiplier;
	}

	public Player getPlayer() {
		return player;
	}

	public Shop getShop() {
		return shop;
	}

	public boolean hasMultiplier() {
		return multiplier != 1;
	}

	public double getMultiplier() {
		return multiplier;
	}

	public double getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(double totalCost) {
		this.totalCost = totalCost;
	}

	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

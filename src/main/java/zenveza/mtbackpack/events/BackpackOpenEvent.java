/*
 * Cancellable event fired before a backpack opens. Listeners may cancel it or swap the backpack
 * through setBackpack, and the opener reads getBackpack back after dispatch.
 */
package zenveza.mtbackpack.events;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import zenveza.mtbackpack.classes.Backpack;

@RequiredArgsConstructor
public class BackpackOpenEvent extends Event implements Cancellable {

	// Initialize event and stuff
	private static final HandlerList HANDLERS = new HandlerList();

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}

	@Getter
	@NonNull
	private Backpack backpack;
	@Getter
	@NonNull
	private Player player;

	@Getter
	private boolean cancelled;

	public void setBackpack(@NonNull Backpack backpack) {
		this.backpack = backpack;
	}

	public void setCancelled(boolean val) {
		this.cancelled = val;
	}

}

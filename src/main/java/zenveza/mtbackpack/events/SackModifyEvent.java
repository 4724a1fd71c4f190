/*
 * Cancellable event fired before items move into or out of a sack. Listeners may replace the sack
 * or the item stack, and the caller goes on with the replacements after dispatch.
 */
package zenveza.mtbackpack.events;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.Sack;

@RequiredArgsConstructor
public class SackModifyEvent extends Event implements Cancellable {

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
	private Sack sack;
	@Getter
	@NonNull
	private Player player;

	@Getter
	private boolean cancelled;

	/**
	 * True when the stack is being put into the sack, false when it is taken out.
	 */
	@Getter
	private final boolean insertion;
	@Getter
	@NonNull
	private ItemStack itemStack;

	public void setSack(@NonNull Sack sack) {
		this.sack = sack;
	}

	public void setCancelled(boolean val) {
		this.cancelled = val;
	}

	public void setItemStack(@NonNull ItemStack itemStack) {
		this.itemStack = itemStack;
	}

}

/*
 * Event that carries only a backpack id; Lombok's @Data and @AllArgsConstructor give it a
 * one-argument constructor plus a getter and setter for that id.
 */
package zenveza.mtbackpack.events;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

@Data
@AllArgsConstructor
public class BackpackPreModifyEvent extends Event {

	// Initialize event and stuff
	private static final HandlerList HANDLERS = new HandlerList();

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}

	private UUID backpackId;

}

// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * An event about a block.
 */
public abstract class BlockEvent extends Event {
	protected Block block;

	public BlockEvent(final Block theBlock) {
		block = theBlock;
	}

	public final Block getBlock() {
		return block;
	}
}

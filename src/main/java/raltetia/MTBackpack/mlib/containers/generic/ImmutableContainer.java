package raltetia.MTBackpack.mlib.containers.generic;

import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;

/**
 * A container whose items cannot be moved: every click, drag and drop while it is open is
 * cancelled. Subclasses overriding a hook should cancel the event themselves.
 */
public abstract class ImmutableContainer extends GenericContainer {

	public ImmutableContainer(MLib lib) {
		super(lib);
	}

	@Override
	public void onTopClick(InventoryClickEvent event) {
		event.setCancelled(true);
	}

	@Override
	public void onBottomClick(InventoryClickEvent event) {
		// Bottom clicks are cancelled too, so a shift-click cannot move an item into the
		// container.
		event.setCancelled(true);
	}

	@Override
	public void onDrag(InventoryDragEvent event) {
		// A drag may cover slots of both inventories, and it is cancelled as a whole.
		event.setCancelled(true);
	}

	@Override
	public void onDrop(PlayerDropItemEvent event) {
		event.setCancelled(true);
	}
}

package raltetia.MTBackpack.mlib.containers.generic;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import raltetia.MTBackpack.mlib.classes.Registerable;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;

/**
 * A menu shown to players. The library's ContainerAPI keeps one registered instance per class,
 * opens it, routes the inventory events of its viewers to the hooks below and rebuilds the open
 * views. The hooks do nothing unless overridden.
 */
public abstract class GenericContainer extends Registerable {

	/**
	 * The players who have this container open.
	 */
	private Set<UUID> openedFor = new HashSet<>();

	public GenericContainer(MLib lib) {
		super(lib);
	}

	/**
	 * Registers the container's own event handlers and the container itself with the ContainerAPI.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void register() {
		super.register();
		// Runs after super.register, so the container's own handlers are in place before the
		// ContainerAPI holds it.
		lib.getContainerAPI().registerContainer(this);
	}

	/**
	 * The live set of viewers; the ContainerAPI removes players who went offline from it.
	 */
	public Set<UUID> getOpenedFor() {
		return openedFor;
	}

	/**
	 * Only records the viewer and runs onOpen. Showing the inventory is the ContainerAPI's part.
	 */
	public void openFor(Player player) {
		// The set holds a player once however often the container is opened. The player is added
		// before onOpen, so the hook already counts them as a viewer.
		openedFor.add(player.getUniqueId());
		this.onOpen(player);
	}

	/**
	 * onClose runs while the player still counts as a viewer.
	 */
	public void closeFor(InventoryCloseEvent event) {
		this.onClose(event);
		openedFor.remove(event.getPlayer().getUniqueId());
	}

	/**
	 * Clicks on raw slots below this size in the top inventory count as top clicks.
	 */
	public abstract int getSize(Player player);

	/**
	 * The inventory the player sees; built again for every refresh of the view.
	 */
	public abstract Inventory getInventory(Player player);

	/**
	 * Whether the open views are rebuilt after each click, drag or drop.
	 */
	public boolean updateOnClick() {
		return false;
	}

	/**
	 * Whether the open views are rebuilt every getUpdatingInterval ticks.
	 */
	public boolean requiresUpdating() {
		return false;
	}

	public int getUpdatingInterval() {
		// In server ticks: 20 ticks is one second at the normal tick rate.
		return 20;
	}

	public void onTopClick(InventoryClickEvent event) {
	}

	public void onBottomClick(InventoryClickEvent event) {
	}

	public void onDrag(InventoryDragEvent event) {
	}

	public void onDrop(PlayerDropItemEvent event) {
	}

	public void onClose(InventoryCloseEvent event) {
	}

	public void onOpen(Player player) {
	}
}

// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_16_R3.CraftOfflinePlayer;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventoryCrafting;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventoryView;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

/**
 * A player. What the player is sent (messages, action bar, sounds, particles) is printed as
 * "[name] ..." and kept, see getReceived.
 */
public class CraftPlayer extends CraftEntity implements Player {
	private final String name;
	private boolean online;
	private boolean op;
	private GameMode gameMode = GameMode.SURVIVAL;
	/** Permissions set by the host ("perm" line), below any plugin attachment. */
	private final Map<String, Boolean> hostPermissions = new LinkedHashMap<String, Boolean>();
	private final List<PermissionAttachment> attachments = new ArrayList<PermissionAttachment>();
	private final CraftInventoryPlayer inventory;
	private final CraftInventoryView ownView;
	private CraftInventoryView openView;
	private CraftInventoryView closing;
	private ItemStack cursor;
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final Player.Spigot spigot = new Player.Spigot() {
		@Override
		public void sendMessage(ChatMessageType position, BaseComponent... components) {
			String text = BaseComponent.toLegacyText(components);
			if (position == ChatMessageType.ACTION_BAR)
				receive("(action bar) " + text);
			else
				for (String line : text.split("\n"))
					receive(line);
		}
	};

	public CraftPlayer(CraftServer server, String name) {
		super(server, server.getWorld().getSpawnLocation(), CraftOfflinePlayer.offlineUUID(name), "minecraft:player");
		this.name = name;
		this.inventory = new CraftInventoryPlayer();
		CraftInventoryCrafting grid = new CraftInventoryCrafting(InventoryType.CRAFTING);
		grid.addViewer(this);
		this.ownView = new CraftInventoryView(this, grid, inventory, InventoryType.CRAFTING, "Crafting");
	}

	// Stand-in helpers

	/**
	 * Everything this player was sent while online, as printed after "[name] ": chat lines as they
	 * are, "(action bar) text", "(sound) NAME volume pitch", "(particle) NAME count at x y z".
	 */
	public List<String> getReceived() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	public void clearReceived() {
		received.clear();
	}

	/**
	 * Prints "[name] text" and keeps the text; nothing reaches a player who is offline.
	 */
	public void receive(String text) {
		if (!online)
			return;
		received.add(text);
		server.print("[" + name + "] " + text);
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setHostPermission(String node, boolean value) {
		hostPermissions.put(node.toLowerCase(Locale.ENGLISH), value);
	}

	/**
	 * The item on the cursor itself, or null.
	 */
	public ItemStack getCursor() {
		if (CraftInventory.isEmpty(cursor))
			cursor = null;
		return cursor;
	}

	/**
	 * Puts the item itself on the cursor (null or AIR empties it).
	 */
	public void setCursor(ItemStack item) {
		cursor = CraftInventory.isEmpty(item) ? null : item;
	}

	/**
	 * The open view as its implementation (the player's own crafting view when nothing is open).
	 */
	public CraftInventoryView getView() {
		return openView != null ? openView : ownView;
	}

	/**
	 * True when an inventory other than the player's own is open.
	 */
	public boolean hasOpenView() {
		return openView != null;
	}

	/**
	 * Drops the stack at the player's feet: a PlayerDropItemEvent is called and, when it is
	 * cancelled, false is returned.
	 */
	public boolean drop(ItemStack item) {
		CraftItem entity = (CraftItem) getWorld().dropItem(getLocation(), item);
		PlayerDropItemEvent event = new PlayerDropItemEvent(this, entity);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			server.print("[" + getWorld().getName() + "] the drop was cancelled");
			return false;
		}
		return true;
	}

	/**
	 * Puts the stack into the inventory; what does not fit is dropped.
	 */
	public void giveOrDrop(ItemStack item) {
		for (ItemStack left : inventory.addItem(item).values())
			getWorld().dropItem(getLocation(), left);
	}

	// Player

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public Player getPlayer() {
		return this;
	}

	@Override
	public void sendMessage(String message) {
		if (message == null)
			return;
		for (String line : message.split("\n"))
			receive(line);
	}

	@Override
	public Player.Spigot spigot() {
		return spigot;
	}

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		if (location == null || sound == null)
			return;
		receive("(sound) " + sound.name() + " " + volume + " " + pitch);
	}

	@Override
	public <T> void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX,
			double offsetY, double offsetZ, double extra, T data) {
		receive("(particle) " + particle.name() + " " + count + " at " + x + " " + y + " " + z);
	}

	/**
	 * Does nothing here; CraftBukkit sends the inventory to the client again.
	 */
	@Override
	public void updateInventory() {
	}

	@Override
	public boolean isOp() {
		return op;
	}

	/**
	 * Only the field changes here; in CraftBukkit, setOp also updates the server's operator list.
	 */
	public void setOp(boolean value) {
		op = value;
	}

	/**
	 * As on a real server: a value set by an attachment (the latest wins; host permissions count as
	 * the first attachment), else the default of a declared permission, else operators only.
	 */
	@Override
	public boolean hasPermission(String name) {
		String node = name.toLowerCase(Locale.ENGLISH);
		Boolean value = hostPermissions.get(node);
		for (PermissionAttachment attachment : attachments) {
			Boolean set = attachment.getPermissions().get(node);
			if (set != null)
				value = set;
		}
		if (value != null)
			return value;
		Permission perm = server.getPluginManager().getPermission(node);
		return (perm == null ? Permission.DEFAULT_PERMISSION : perm.getDefault()).getValue(isOp());
	}

	@Override
	public PermissionAttachment addAttachment(Plugin plugin) {
		PermissionAttachment attachment = new PermissionAttachment(plugin, this);
		attachments.add(attachment);
		return attachment;
	}

	/**
	 * Does nothing here, and hasPermission reads the attachments on every call, so there is
	 * nothing to recalculate. CraftBukkit rebuilds its permission set instead.
	 */
	@Override
	public void recalculatePermissions() {
	}

	/**
	 * Always SURVIVAL, since this stub has no setter for the game mode.
	 */
	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	@Override
	public CraftInventoryPlayer getInventory() {
		return inventory;
	}

	@Override
	@Deprecated
	public ItemStack getItemInHand() {
		return inventory.getItemInMainHand();
	}

	@Override
	public ItemStack getItemOnCursor() {
		ItemStack item = getCursor();
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	@Override
	public void setItemOnCursor(ItemStack item) {
		cursor = CraftInventory.isEmpty(item) ? null : item.clone();
	}

	@Override
	public InventoryView getOpenInventory() {
		return getView();
	}

	/**
	 * Closes what is open (calling InventoryCloseEvent), then opens the inventory; returns the view
	 * now open.
	 */
	@Override
	public InventoryView openInventory(Inventory inventory) {
		if (!online)
			return null;
		if (openView != null && openView != closing)
			closeInventory();
		CraftInventory top = (CraftInventory) inventory;
		CraftInventoryView view = new CraftInventoryView(this, top, this.inventory, top.getType(), top.getTitle());
		openView = view;
		top.addViewer(this);
		return view;
	}

	/**
	 * Opens a crafting table.
	 */
	public InventoryView openWorkbench() {
		CraftInventoryCrafting workbench = new CraftInventoryCrafting(InventoryType.WORKBENCH);
		return openInventory(workbench);
	}

	/**
	 * Calls InventoryCloseEvent for the open view (the player's own when nothing is open), then
	 * gives the crafting grid back and drops the cursor item, as the game does.
	 */
	@Override
	public void closeInventory() {
		CraftInventoryView view = getView();
		if (view == closing)
			return;
		closing = view;
		try {
			server.getPluginManager().callEvent(new InventoryCloseEvent(view));
		} finally {
			closing = null;
		}
		if (openView == view)
			openView = null;
		CraftInventory top = (CraftInventory) view.getTopInventory();
		if (view != ownView)
			top.removeViewer(this);
		if (top instanceof CraftInventoryCrafting) {
			top.clear(0);
			for (int i = 1; i < top.getSize(); i++) {
				ItemStack item = top.getItem(i);
				top.clear(i);
				if (item != null)
					giveOrDrop(item);
			}
		}
		ItemStack carried = getCursor();
		if (carried != null) {
			cursor = null;
			if (!drop(carried))
				giveOrDrop(carried);
		}
	}

	/**
	 * Compares the UUID only, unlike CraftBukkit, which also requires the same entity id when the
	 * other object is a player.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof org.bukkit.OfflinePlayer
				&& getUniqueId().equals(((org.bukkit.OfflinePlayer) obj).getUniqueId());
	}

	@Override
	public int hashCode() {
		return getUniqueId().hashCode();
	}
}

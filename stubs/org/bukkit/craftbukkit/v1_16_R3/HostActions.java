// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.v1_16_R3.NBTTagCompound;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventoryCrafting;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventoryView;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftMetaSkull;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The host's actions, one per line; the console and tests hand every line to
 * {@link CraftServer#runLine(String)}, which runs it here on the server thread:
 * <ul>
 * <li>join NAME, quit NAME, op NAME, perm NAME NODE [true|false]</li>
 * <li>give NAME MATERIAL [AMOUNT], hold NAME SLOT (hotbar 0-8), swap NAME (the swap-hands key)</li>
 * <li>use NAME right|left (a PlayerInteractEvent in the air with the held item), place NAME (a
 * BlockPlaceEvent with the held item; one is used unless a handler changed the stack), drop NAME
 * (a PlayerDropItemEvent for the held stack)</li>
 * <li>workbench NAME, close NAME, inv NAME (prints the open view and the inventory)</li>
 * <li>click NAME RAWSLOT [left|right|shift|number N|swap|creative] (-999 is outside the window), drag
 * NAME RAWSLOT... (spreads the cursor evenly)</li>
 * <li>wait TICKS, as NAME COMMAND... (the player runs a command), stop; any other line is a console
 * command. Blank lines and lines starting with # are skipped.</li>
 * </ul>
 */
public class HostActions {
	private final CraftServer server;

	HostActions(CraftServer server) {
		this.server = server;
	}

	/**
	 * Runs one host line; a wrong line is answered with "Host: ...".
	 */
	public void run(String line) {
		String trimmed = line.trim();
		if (trimmed.isEmpty() || trimmed.startsWith("#"))
			return;
		server.print("> " + trimmed);
		String[] args = trimmed.split("\\s+");
		try {
			dispatch(args, trimmed);
		} catch (HostError error) {
			server.print("Host: " + error.getMessage());
		}
	}

	private void dispatch(String[] args, String line) {
		String action = args[0].toLowerCase(Locale.ENGLISH);
		if (action.equals("join"))
			join(arg(args, 1, "join NAME"));
		else if (action.equals("quit"))
			quit(online(args, "quit NAME"));
		else if (action.equals("op")) {
			CraftPlayer player = server.playerRecord(arg(args, 1, "op NAME"));
			player.setOp(true);
			server.print("Made " + player.getName() + " a server operator");
		} else if (action.equals("perm")) {
			CraftPlayer player = server.playerRecord(arg(args, 1, "perm NAME NODE [true|false]"));
			String node = arg(args, 2, "perm NAME NODE [true|false]");
			boolean value = args.length < 4 || Boolean.parseBoolean(args[3]);
			player.setHostPermission(node, value);
			server.print("Set " + node + " to " + value + " for " + player.getName());
		} else if (action.equals("give"))
			give(online(args, "give NAME MATERIAL [AMOUNT]"), args);
		else if (action.equals("hold")) {
			CraftPlayer player = online(args, "hold NAME SLOT");
			int slot = number(arg(args, 2, "hold NAME SLOT"));
			if (slot < 0 || slot > 8)
				throw new HostError("the hotbar slot must be 0-8");
			player.getInventory().setHeldItemSlot(slot);
			server.print(player.getName() + " holds hotbar slot " + slot);
		} else if (action.equals("swap"))
			swap(online(args, "swap NAME"));
		else if (action.equals("use"))
			use(online(args, "use NAME right|left"), arg(args, 2, "use NAME right|left"));
		else if (action.equals("place"))
			place(online(args, "place NAME"));
		else if (action.equals("drop"))
			drop(online(args, "drop NAME"));
		else if (action.equals("workbench")) {
			CraftPlayer player = online(args, "workbench NAME");
			player.openWorkbench();
			server.print(player.getName() + " has open: " + player.getView().getTitle());
		} else if (action.equals("click"))
			click(online(args, "click NAME RAWSLOT [left|right|shift|number N|swap|creative]"), args);
		else if (action.equals("drag"))
			drag(online(args, "drag NAME RAWSLOT..."), args);
		else if (action.equals("close")) {
			CraftPlayer player = online(args, "close NAME");
			player.closeInventory();
			server.print(player.getName() + " closed the inventory");
		} else if (action.equals("inv"))
			printInventory(online(args, "inv NAME"));
		else if (action.equals("wait")) {
			int ticks = number(arg(args, 1, "wait TICKS"));
			for (int i = 0; i < ticks; i++)
				server.tick();
		} else if (action.equals("as")) {
			CraftPlayer player = online(args, "as NAME COMMAND...");
			arg(args, 2, "as NAME COMMAND...");
			String command = line.substring(line.indexOf(args[1]) + args[1].length()).trim();
			server.runCommand(player, command.startsWith("/") ? command.substring(1) : command);
		} else if (action.equals("stop"))
			server.shutdown();
		else
			server.runCommand(server.getConsoleSender(), line.startsWith("/") ? line.substring(1) : line);
	}

	// Players

	private void join(String name) {
		CraftPlayer player = server.playerRecord(name);
		if (player.isOnline())
			throw new HostError(player.getName() + " is already online");
		player.setOnline(true);
		player.setLocation(server.getWorld().getSpawnLocation());
		server.loadPlayerData(player);
		server.addOnline(player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00a7e" + player.getName() + " joined the game");
		server.getPluginManager().callEvent(event);
		if (event.getJoinMessage() != null)
			server.print(event.getJoinMessage());
	}

	private void quit(CraftPlayer player) {
		if (player.hasOpenView())
			player.closeInventory();
		PlayerQuitEvent event = new PlayerQuitEvent(player, "\u00a7e" + player.getName() + " left the game");
		server.getPluginManager().callEvent(event);
		if (event.getQuitMessage() != null)
			server.print(event.getQuitMessage());
		server.savePlayerData(player);
		player.setOnline(false);
		server.removeOnline(player);
	}

	private void give(CraftPlayer player, String[] args) {
		Material material = Material.matchMaterial(arg(args, 2, "give NAME MATERIAL [AMOUNT]"));
		if (material == null || material == Material.AIR)
			throw new HostError("unknown item " + args[2]);
		int amount = args.length > 3 ? number(args[3]) : 1;
		if (amount < 1)
			throw new HostError("the amount must be at least 1");
		player.giveOrDrop(new ItemStack(material, amount));
		server.print("Gave " + amount + " [" + material.name() + "] to " + player.getName());
	}

	private void swap(CraftPlayer player) {
		CraftInventoryPlayer inventory = player.getInventory();
		int held = inventory.getHeldItemSlot();
		PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(player, copy(inventory.getItem(CraftInventoryPlayer.OFF_HAND)),
				copy(inventory.getItem(held)));
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			server.print(player.getName() + " swapped hands: cancelled");
			return;
		}
		inventory.setItem(held, event.getMainHandItem());
		inventory.setItem(CraftInventoryPlayer.OFF_HAND, event.getOffHandItem());
		server.print(player.getName() + " swapped hands");
	}

	private static ItemStack copy(ItemStack item) {
		return item == null ? new ItemStack(Material.AIR) : item.clone();
	}

	private void use(CraftPlayer player, String hand) {
		Action action;
		if (hand.equalsIgnoreCase("right"))
			action = Action.RIGHT_CLICK_AIR;
		else if (hand.equalsIgnoreCase("left"))
			action = Action.LEFT_CLICK_AIR;
		else
			throw new HostError("use NAME right|left");
		CraftInventoryPlayer inventory = player.getInventory();
		PlayerInteractEvent event = new PlayerInteractEvent(player, action, inventory.getItem(inventory.getHeldItemSlot()),
				null, BlockFace.SELF, EquipmentSlot.HAND);
		server.getPluginManager().callEvent(event);
		server.print(player.getName() + " used " + describe(inventory.getItem(inventory.getHeldItemSlot())) + " ("
				+ action + ")" + (event.isCancelled() ? ": cancelled" : ""));
	}

	private void place(CraftPlayer player) {
		CraftInventoryPlayer inventory = player.getInventory();
		ItemStack hand = inventory.getItem(inventory.getHeldItemSlot());
		if (hand == null)
			throw new HostError(player.getName() + " holds nothing to place");
		if (!hand.getType().isBlock())
			throw new HostError(hand.getType() + " is not a block");
		Location at = player.getLocation().add(0, 0, 1);
		int before = hand.getAmount();
		// The placed block, its replaced state and the block it was placed against are all null
		// here, whereas a real server always passes actual blocks, so a handler that reads them
		// gets null.
		BlockPlaceEvent event = new BlockPlaceEvent(null, null, null, hand, player, true, EquipmentSlot.HAND);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled() || !event.canBuild()) {
			server.print(player.getName() + " placed " + hand.getType() + ": cancelled");
			return;
		}
		// As on a real server, one item is used unless a handler changed the stack's amount.
		if (hand.getAmount() == before && player.getGameMode() != GameMode.CREATIVE)
			hand.setAmount(before - 1);
		server.print(player.getName() + " placed " + hand.getType() + " at " + describe(at));
	}

	private void drop(CraftPlayer player) {
		CraftInventoryPlayer inventory = player.getInventory();
		int held = inventory.getHeldItemSlot();
		ItemStack hand = inventory.getItem(held);
		if (hand == null)
			throw new HostError(player.getName() + " holds nothing to drop");
		inventory.clear(held);
		if (!player.drop(hand)) {
			if (inventory.getItem(held) == null)
				inventory.setItem(held, hand);
			else
				player.giveOrDrop(hand);
		}
	}

	// Clicks

	private void click(CraftPlayer player, String[] args) {
		int raw = number(arg(args, 2, "click NAME RAWSLOT [left|right|shift|number N|swap|creative]"));
		String mode = args.length > 3 ? args[3].toLowerCase(Locale.ENGLISH) : "left";
		int key = -1;
		if (mode.equals("number")) {
			key = number(arg(args, 4, "click NAME RAWSLOT number N"));
			if (key < 0 || key > 8)
				throw new HostError("the number key must be 0-8");
		} else if (mode.equals("swap"))
			key = CraftInventoryPlayer.OFF_HAND;
		else if (!Arrays.asList("left", "right", "shift", "creative").contains(mode))
			throw new HostError("unknown click " + mode);
		CraftInventoryView view = player.getView();
		boolean outside = raw == CraftInventoryView.OUTSIDE;
		if (!outside && (raw < 0 || raw >= view.rawSlotCount()))
			throw new HostError("raw slot " + raw + " is not in the open view (0-" + (view.rawSlotCount() - 1) + ")");
		if (outside && !(mode.equals("left") || mode.equals("right")))
			throw new HostError("only a left or right click can be outside the window");

		CraftInventoryPlayer inventory = player.getInventory();
		ItemStack cursor = player.getCursor();
		ItemStack current = outside ? null : view.getItem(raw);
		boolean result = view.isResultSlot(raw);
		ClickType click;
		InventoryAction action;
		if (mode.equals("left") || mode.equals("right") || mode.equals("creative")) {
			boolean right = mode.equals("right");
			click = mode.equals("creative") ? ClickType.CREATIVE : right ? ClickType.RIGHT : ClickType.LEFT;
			if (outside)
				action = cursor == null ? InventoryAction.NOTHING
						: right ? InventoryAction.DROP_ONE_CURSOR : InventoryAction.DROP_ALL_CURSOR;
			else if (current == null)
				action = cursor == null || result ? InventoryAction.NOTHING
						: right ? InventoryAction.PLACE_ONE : InventoryAction.PLACE_ALL;
			else if (cursor == null)
				action = right ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL;
			else if (result)
				action = cursor.isSimilar(current) && cursor.getAmount() + current.getAmount() <= maxFor(cursor)
						? InventoryAction.PICKUP_ALL : InventoryAction.NOTHING;
			else if (current.isSimilar(cursor)) {
				int room = maxFor(current) - current.getAmount();
				if (right)
					action = room > 0 ? InventoryAction.PLACE_ONE : InventoryAction.NOTHING;
				else
					action = room >= cursor.getAmount() ? InventoryAction.PLACE_ALL
							: room > 0 ? InventoryAction.PLACE_SOME : InventoryAction.NOTHING;
			} else
				action = InventoryAction.SWAP_WITH_CURSOR;
		} else if (mode.equals("shift")) {
			click = ClickType.SHIFT_LEFT;
			action = current == null ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
		} else {
			click = key == CraftInventoryPlayer.OFF_HAND ? ClickType.SWAP_OFFHAND : ClickType.NUMBER_KEY;
			ItemStack hotbar = inventory.getItem(key);
			boolean canCleanSwap = hotbar == null || (view.getInventory(raw) == inventory && !result);
			if (current != null)
				action = canCleanSwap ? InventoryAction.HOTBAR_SWAP : InventoryAction.HOTBAR_MOVE_AND_READD;
			else if (hotbar != null && !result)
				action = InventoryAction.HOTBAR_SWAP;
			else
				action = InventoryAction.NOTHING;
		}

		List<String> gridBefore = gridState(view);
		InventoryClickEvent event = key >= 0
				? new InventoryClickEvent(view, view.getSlotType(raw), raw, click, action, key)
				: new InventoryClickEvent(view, view.getSlotType(raw), raw, click, action);
		server.getPluginManager().callEvent(event);
		server.print(player.getName() + " clicked raw slot " + raw + " (" + click + ", " + action + ")"
				+ (event.isCancelled() ? ": cancelled" : ""));
		if (event.isCancelled() || player.getView() != view)
			return;

		if (mode.equals("shift"))
			shiftClick(player, view, raw);
		else if (key >= 0)
			keyClick(player, view, raw, key);
		else
			pickupClick(player, view, raw, mode.equals("right"));
		if (!gridState(view).equals(gridBefore))
			prepareCraft(view);
	}

	/**
	 * A left or right click: pick up, put down, merge or swap with the cursor; outside the window
	 * the cursor is dropped.
	 */
	private void pickupClick(CraftPlayer player, CraftInventoryView view, int raw, boolean right) {
		ItemStack cursor = player.getCursor();
		if (raw == CraftInventoryView.OUTSIDE) {
			if (cursor == null)
				return;
			ItemStack dropped = cursor.clone();
			if (right) {
				dropped.setAmount(1);
				cursor.setAmount(cursor.getAmount() - 1);
				player.setCursor(cursor);
			} else
				player.setCursor(null);
			if (!player.drop(dropped)) {
				ItemStack now = player.getCursor();
				if (now == null)
					player.setCursor(dropped);
				else
					now.setAmount(now.getAmount() + dropped.getAmount());
			}
			return;
		}
		if (view.isResultSlot(raw)) {
			ItemStack resultItem = view.getItem(raw);
			if (resultItem == null)
				return;
			if (cursor == null)
				player.setCursor(resultItem.clone());
			else if (cursor.isSimilar(resultItem) && cursor.getAmount() + resultItem.getAmount() <= maxFor(cursor))
				cursor.setAmount(cursor.getAmount() + resultItem.getAmount());
			else
				return;
			takeResult(view);
			return;
		}
		ItemStack current = view.getItem(raw);
		if (current == null) {
			if (cursor == null)
				return;
			int amount = right ? 1 : Math.min(cursor.getAmount(), maxFor(cursor));
			ItemStack placed = cursor.clone();
			placed.setAmount(amount);
			view.setItem(raw, placed);
			cursor.setAmount(cursor.getAmount() - amount);
			player.setCursor(cursor);
		} else if (cursor == null) {
			int take = right ? (current.getAmount() + 1) / 2 : current.getAmount();
			ItemStack taken = current.clone();
			taken.setAmount(take);
			current.setAmount(current.getAmount() - take);
			view.setItem(raw, current);
			player.setCursor(taken);
		} else if (current.isSimilar(cursor)) {
			int amount = Math.min(right ? 1 : cursor.getAmount(), maxFor(current) - current.getAmount());
			if (amount <= 0)
				return;
			current.setAmount(current.getAmount() + amount);
			cursor.setAmount(cursor.getAmount() - amount);
			player.setCursor(cursor);
		} else {
			view.setItem(raw, cursor);
			player.setCursor(current);
		}
	}

	/**
	 * A shift click: moves the stack into the other part of the view, as the game's containers do.
	 */
	private void shiftClick(CraftPlayer player, CraftInventoryView view, int raw) {
		ItemStack current = view.getItem(raw);
		if (current == null)
			return;
		List<List<Integer>> phases = shiftTargets(view, raw);
		// One shift click takes the result only once here, while the game keeps crafting it as
		// long as the grid and the inventory allow.
		if (view.isResultSlot(raw)) {
			// The result moves only as a whole, and then the grid is used.
			ItemStack moving = current.clone();
			if (room(view, moving, phases.get(0)) < moving.getAmount())
				return;
			moveStack(view, moving, phases.get(0));
			takeResult(view);
			return;
		}
		ItemStack moving = current.clone();
		for (List<Integer> targets : phases)
			if (moveStack(view, moving, targets))
				break;
		view.setItem(raw, moving);
	}

	private static List<List<Integer>> shiftTargets(CraftInventoryView view, int raw) {
		int top = view.getTopInventory().getSize();
		List<List<Integer>> phases = new ArrayList<List<Integer>>();
		if (view.getType() == InventoryType.WORKBENCH) {
			if (raw == 0)
				phases.add(range(46, 10));
			else if (raw < 10)
				phases.add(range(10, 46));
			else {
				phases.add(range(1, 10));
				phases.add(raw < 37 ? range(37, 46) : range(10, 37));
			}
		} else if (view.getType() == InventoryType.CRAFTING) {
			if (raw == 0)
				phases.add(range(45, 9));
			else if (raw < 9 || raw == 45)
				phases.add(range(9, 45));
			else
				phases.add(raw < 36 ? range(36, 45) : range(9, 36));
		} else
			phases.add(raw < top ? range(top + 36, top) : range(0, top));
		return phases;
	}

	/**
	 * Raw slots from (inclusive) to (exclusive); counting down when from is larger.
	 */
	private static List<Integer> range(int from, int to) {
		List<Integer> list = new ArrayList<Integer>();
		if (from <= to)
			for (int i = from; i < to; i++)
				list.add(i);
		else
			for (int i = from - 1; i >= to; i--)
				list.add(i);
		return list;
	}

	/**
	 * How many of the stack the slots can take.
	 */
	private static int room(CraftInventoryView view, ItemStack stack, List<Integer> targets) {
		int room = 0;
		for (int raw : targets) {
			ItemStack there = view.getItem(raw);
			if (there == null)
				room += maxFor(stack);
			else if (there.isSimilar(stack))
				room += Math.max(0, maxFor(there) - there.getAmount());
		}
		return room;
	}

	/**
	 * Merges the stack into similar stacks, then into empty slots, in the order given; lowers the
	 * stack's amount by what moved and tells whether anything moved.
	 */
	private static boolean moveStack(CraftInventoryView view, ItemStack stack, List<Integer> targets) {
		int start = stack.getAmount();
		for (int raw : targets) {
			if (stack.getAmount() <= 0)
				break;
			ItemStack there = view.getItem(raw);
			if (there != null && there.isSimilar(stack)) {
				int amount = Math.min(stack.getAmount(), maxFor(there) - there.getAmount());
				if (amount > 0) {
					there.setAmount(there.getAmount() + amount);
					stack.setAmount(stack.getAmount() - amount);
				}
			}
		}
		for (int raw : targets) {
			if (stack.getAmount() <= 0)
				break;
			if (view.getItem(raw) == null) {
				int amount = Math.min(stack.getAmount(), maxFor(stack));
				ItemStack placed = stack.clone();
				placed.setAmount(amount);
				view.setItem(raw, placed);
				stack.setAmount(stack.getAmount() - amount);
			}
		}
		return stack.getAmount() != start;
	}

	/**
	 * A number key (or the swap-hands key, slot 40): swaps the slot with that inventory slot.
	 */
	private void keyClick(CraftPlayer player, CraftInventoryView view, int raw, int key) {
		CraftInventoryPlayer inventory = player.getInventory();
		ItemStack hotbar = inventory.getItem(key);
		if (view.isResultSlot(raw)) {
			ItemStack resultItem = view.getItem(raw);
			if (resultItem == null || hotbar != null)
				return;
			inventory.setItem(key, resultItem);
			takeResult(view);
			return;
		}
		if (view.getInventory(raw) == inventory && view.convertSlot(raw) == key)
			return;
		ItemStack current = view.getItem(raw);
		view.setItem(raw, hotbar);
		inventory.setItem(key, current);
	}

	/**
	 * Taking the crafting result: the result slot empties and one of each grid item is used.
	 */
	private static void takeResult(CraftInventoryView view) {
		CraftInventoryCrafting grid = (CraftInventoryCrafting) view.getTopInventory();
		grid.setResult(null);
		for (int i = 1; i < grid.getSize(); i++) {
			ItemStack item = grid.getItem(i);
			if (item != null) {
				// Each grid item only loses one; in the game, recipes that use containers such as
				// a filled bucket leave the empty container in the grid, which does not happen
				// here.
				item.setAmount(item.getAmount() - 1);
				grid.getItem(i);
			}
		}
	}

	/**
	 * After the grid changed: the result is worked out again (no recipes here, so it is empty) and
	 * PrepareItemCraftEvent lets plugins set it.
	 */
	private void prepareCraft(CraftInventoryView view) {
		CraftInventoryCrafting grid = (CraftInventoryCrafting) view.getTopInventory();
		grid.setResult(null);
		server.getPluginManager().callEvent(new PrepareItemCraftEvent(grid, view, false));
	}

	private static List<String> gridState(CraftInventoryView view) {
		List<String> state = new ArrayList<String>();
		if (view.getTopInventory() instanceof CraftInventoryCrafting)
			for (int i = 1; i < view.getTopInventory().getSize(); i++)
				state.add(describe(view.getTopInventory().getItem(i)));
		return state;
	}

	private static int maxFor(ItemStack item) {
		return Math.min(item.getMaxStackSize(), CraftInventory.MAX_STACK);
	}

	private void drag(CraftPlayer player, String[] args) {
		arg(args, 2, "drag NAME RAWSLOT...");
		CraftInventoryView view = player.getView();
		Set<Integer> raws = new LinkedHashSet<Integer>();
		for (int i = 2; i < args.length; i++) {
			int raw = number(args[i]);
			if (raw < 0 || raw >= view.rawSlotCount())
				throw new HostError("raw slot " + raw + " is not in the open view (0-" + (view.rawSlotCount() - 1) + ")");
			raws.add(raw);
		}
		ItemStack cursor = player.getCursor();
		if (cursor == null)
			throw new HostError(player.getName() + " has nothing on the cursor");
		if (raws.size() > cursor.getAmount())
			throw new HostError("cannot spread " + cursor.getAmount() + " items over " + raws.size() + " slots");
		int each = cursor.getAmount() / raws.size();
		int remaining = cursor.getAmount();
		Map<Integer, ItemStack> slots = new HashMap<Integer, ItemStack>();
		for (int raw : raws) {
			if (view.isResultSlot(raw))
				continue;
			ItemStack there = view.getItem(raw);
			if (there != null && !there.isSimilar(cursor))
				continue;
			int had = there == null ? 0 : there.getAmount();
			ItemStack put = cursor.clone();
			put.setAmount(Math.min(had + each, maxFor(cursor)));
			if (put.getAmount() <= had)
				continue;
			remaining -= put.getAmount() - had;
			slots.put(raw, put);
		}
		if (slots.isEmpty())
			throw new HostError("none of those slots takes the cursor item");
		ItemStack newCursor = null;
		if (remaining > 0) {
			newCursor = cursor.clone();
			newCursor.setAmount(remaining);
		}
		List<String> gridBefore = gridState(view);
		InventoryDragEvent event = new InventoryDragEvent(view, newCursor, cursor.clone(), false, slots);
		server.getPluginManager().callEvent(event);
		server.print(player.getName() + " dragged over raw slots " + slots.keySet()
				+ (event.isCancelled() ? ": cancelled" : ""));
		if (event.isCancelled() || player.getView() != view)
			return;
		for (Map.Entry<Integer, ItemStack> entry : slots.entrySet())
			view.setItem(entry.getKey(), entry.getValue());
		player.setCursor(event.getCursor());
		if (!gridState(view).equals(gridBefore))
			prepareCraft(view);
	}

	// Printing

	private void printInventory(CraftPlayer player) {
		CraftInventoryView view = player.getView();
		server.print(player.getName() + ": view " + view.getType() + " \"" + view.getTitle() + "\", cursor: "
				+ describe(player.getCursor()));
		for (int raw = 0; raw < view.getTopInventory().getSize(); raw++) {
			ItemStack item = view.getItem(raw);
			if (item != null)
				server.print("  raw " + raw + ": " + describe(item));
		}
		CraftInventoryPlayer inventory = player.getInventory();
		server.print(player.getName() + ": inventory, held slot " + inventory.getHeldItemSlot());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item == null)
				continue;
			int raw = rawOf(view, slot);
			server.print("  slot " + slot + (raw < 0 ? "" : " (raw " + raw + ")") + ": " + describe(item));
		}
	}

	/**
	 * The raw slot of a player inventory slot in the view, or -1 when the view does not show it.
	 */
	public static int rawOf(CraftInventoryView view, int slot) {
		// The player's own view has the four armour slots between its grid and the storage.
		int top = view.getTopInventory().getSize() + (view.getType() == InventoryType.CRAFTING ? 4 : 0);
		if (slot < 9)
			return top + 27 + slot;
		if (slot < 36)
			return top + slot - 9;
		if (view.getType() != InventoryType.CRAFTING)
			return -1;
		return slot == CraftInventoryPlayer.OFF_HAND ? 45 : 39 - slot + 5;
	}

	/**
	 * An item as "TYPE xAMOUNT", then damage, name, lore, a head's texture and custom tags when it
	 * has them; "empty" for no item.
	 */
	public static String describe(ItemStack item) {
		if (CraftInventory.isEmpty(item))
			return "empty";
		StringBuilder text = new StringBuilder(item.getType().name()).append(" x").append(item.getAmount());
		if (item.getDurability() != 0)
			text.append(" damage=").append(item.getDurability());
		ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
		if (meta != null && meta.hasDisplayName())
			text.append(" name=\"").append(meta.getDisplayName()).append('"');
		if (meta != null && meta.hasLore())
			text.append(" lore=").append(meta.getLore());
		if (meta instanceof CraftMetaSkull && ((CraftMetaSkull) meta).getTexture() != null)
			text.append(" texture=").append(((CraftMetaSkull) meta).getTexture());
		NBTTagCompound tag = CraftItemStack.asNMSCopy(item).getTag();
		if (tag != null && !tag.isEmpty())
			text.append(" tags=").append(tag);
		return text.toString();
	}

	public static String describe(Location location) {
		return String.format(Locale.ROOT, "%.1f %.1f %.1f", location.getX(), location.getY(), location.getZ());
	}

	// Arguments

	private static String arg(String[] args, int index, String usage) {
		if (args.length <= index)
			throw new HostError("usage: " + usage);
		return args[index];
	}

	private CraftPlayer online(String[] args, String usage) {
		String name = arg(args, 1, usage);
		CraftPlayer player = server.player(name);
		if (player == null || !player.isOnline())
			throw new HostError(name + " is not online");
		return player;
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			throw new HostError("not a number: " + text);
		}
	}

	private static final class HostError extends RuntimeException {
		HostError(String message) {
			super(message);
		}
	}
}

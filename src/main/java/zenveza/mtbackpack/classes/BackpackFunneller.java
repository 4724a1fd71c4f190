/*
 * Sends item stacks into the backpacks a player carries, and checks ahead of time whether they
 * will fit. For each player it caches a map from main-inventory slot to storage and drops that map
 * on clicks, drops, pickups, death, quit and hand swaps, and clears the whole cache after
 * BackpackPostUpdateEvent. willFit tests fits on cloned storages so that nothing real changes.
 * funnelItems adds to the real storages and then calls applyRerender, which writes a new item
 * stack into each slot whose storage reports a change. A repeating task runs applyRerender for
 * every online player.
 */
package zenveza.mtbackpack.classes;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import raltetia.MTBackpack.mlib.apis.CompatibilityAPI;
import raltetia.MTBackpack.mlib.classes.Registerable;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.events.BackpackPostUpdateEvent;

public class BackpackFunneller extends Registerable {

    /**
     * Resolves item stacks to storages, and its lockdown flag stops both fit checks and
     * funnelling.
     */
    private AbstractStorageManager manager;

    public BackpackFunneller(MLib lib, AbstractStorageManager manager) {
        super(lib);
        this.manager = manager;
    }

    @Override
    public void register() {
        super.register();

        // Hand swaps only clear the cache on servers at or above 1.9.2, through a separate
        // listener.
        if (lib.getCompatibilityApi().getServerVersion().higherThanOr(CompatibilityAPI.Versions.v1_9_2)) {
            new Registerable(lib) {
                @EventHandler
                public void onSwitchHands(PlayerSwapHandItemsEvent event) {
                    knownStorages.remove(event.getPlayer().getUniqueId());
                }
            }.register();
        }

        // Runs every 40 ticks (2 × 20) on the main thread, so an edit made through a storage
        // reaches the player's item stack within that time.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(lib.getPlugin(), () -> {
            Bukkit.getOnlinePlayers().forEach(this::applyRerender);
        }, 0L, 2 * 20L);
    }

    public AbstractStorageManager getManager() {
        return manager;
    }

    /**
     * Per player: main-inventory slot index to the storage whose item sits there. A missing key
     * means the cache must be rebuilt.
     */
    private HashMap<UUID, HashMap<Integer, AbstractStorage>> knownStorages = new HashMap<>();

    @EventHandler
    public void onPostUpdate(BackpackPostUpdateEvent e) {
        knownStorages.clear();
    }

    /**
     * For a player who is offline, a new empty map is returned and nothing is cached.
     */
    public HashMap<Integer, AbstractStorage> getCacheFor(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        validateCache(player);
        if (player != null && !knownStorages.containsKey(uuid)) {
            recalculateCache(uuid);
        }
        return knownStorages.getOrDefault(uuid, new HashMap<>());
    }

    private void validateCache(Player player) {
        if (player == null) return;
        if (!knownStorages.containsKey(player.getUniqueId())) {
            recalculateCache(player);
            return;
        }
        boolean valid = true;
        HashMap<Integer, AbstractStorage> cachedBackpacks = knownStorages.get(player.getUniqueId());
        for (Integer slot : cachedBackpacks.keySet()) {
            ItemStack item = player.getInventory().getItem(slot);
            if (item == null) {
                valid = false;
                break;
            }
            // The cache is only valid while every cached slot still holds an item, and fromItem on
            // that item matches the cached storage's id.
            if (!cachedBackpacks.get(slot).getId().equals(manager.fromItem(item))) {
                valid = false;
                break;
            }
        }
        if (!valid)
            recalculateCache(player);
    }

    private void recalculateCache(UUID uuid) {
        recalculateCache(Bukkit.getPlayer(uuid));
    }

    private void recalculateCache(Player player) {
        ItemStack[] inventory = player.getInventory().getContents();
        HashMap<Integer, AbstractStorage> cachedBackpacks = new HashMap<>();
        // Only indexes 0 to 35, the main inventory and hotbar, are scanned, so armour and offhand
        // slots never hold a cached backpack.
        for (int i = 0; i < 36; i++) {
            if (inventory[i] == null) continue; // Skip empty slots
            AbstractStorage storage = manager.fromItem(inventory[i], true);
            if (storage != null) {
                cachedBackpacks.put(i, storage);
            }
        }
        knownStorages.put(player.getUniqueId(), cachedBackpacks);
    }

    /**
     * Checks fit without changing any real storage.
     */
    public boolean willFit(Player player, ItemStack... items) {
        if (manager.isLockedDown())
            return false;
        if (!knownStorages.containsKey(player.getUniqueId()))
            recalculateCache(player);
        Map<Integer, AbstractStorage> backpacks = knownStorages.get(player.getUniqueId());
        // A single item must fit wholly into one storage through canFit; it is not split across
        // storages here.
        if (items.length == 1) {
            // Own logic, don't clone backpacks
            ItemStack item = items[0];
            for (AbstractStorage storage : backpacks.values()) {
                if (storage.canFit(item)) return true;
            }
            return false;
        }
        // Each storage is cloned at most once and kept, so later items are tested against clones
        // that already hold the earlier items.
        Map<Integer, AbstractStorage> clonedBackpacks = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (item == null) continue;
            for (Integer slot : backpacks.keySet()) {
                // The leftover from one storage is passed on to the next, in the map's iteration
                // order.
                item = clonedBackpacks.computeIfAbsent(slot, __ -> backpacks.get(slot).clone()).addItem(item);
                if (item == null) break; // We added all of this item
            }
            // We didn't add ALL of the items in this stack in the backpacks
            // We don't have space
            if (item != null) return false;
        }
        // We went through all items and there were no leftovers
        return true;
    }

    /**
     * Checks, in order of cost: enough empty slots to give each stack its own slot, then the
     * backpacks alone, then a copy of the inventory, with anything that copy rejects checked
     * against the backpacks.
     */
    public boolean willFitWithInventory(Player player, ItemStack... items) {
        // Check an easy condition first
        int emptySlots = 0;
        for (ItemStack stack : player.getInventory().getStorageContents()) {
            if (stack == null || stack.getType().equals(Material.AIR))
                emptySlots++;
            if (emptySlots >= items.length)
                break;
        }
        // If we have enough empty slots to fill ALL items, we have space
        if (emptySlots >= items.length) return true;
        // Next easy condition
        // Backpack check
        if (willFit(player, items)) return true;
        // Fall back on creating an inventory and trying to fit the item into it
        Inventory inventory = Bukkit.createInventory(null, 36);
        // The stacks are cloned so that addItem on the scratch inventory cannot change the amounts
        // in the player's real inventory.
        ItemStack[] contents = player.getInventory().getStorageContents();
        for (int slot = 0; slot < 36; slot++) {
            if (contents[slot] == null) continue;
            contents[slot] = contents[slot].clone();
        }
        inventory.setContents(contents);
        Map<Integer, ItemStack> rejected = inventory.addItem(items);
        if (rejected.isEmpty())
            return true;

        // Slower, but will only run if all else fails
        // To check for backpack
        ItemStack[] remaining = new ItemStack[rejected.size()];
        int slot = 0;
        for (ItemStack stack : rejected.values())
            remaining[slot++] = stack;
        // Only the stacks the scratch inventory turned away go on to the backpack check.
        return willFit(player, remaining);
    }

    public void applyRerender(Player player) {
        getCacheFor(player.getUniqueId()).forEach((slot, storage) -> {
            // requiresRerendering has already cleared the flag and only returns true when preview
            // is enabled; markAsRendered is then called again after the new stack is written.
            if (storage.requiresRerendering()) {
                player.getInventory().setItem(slot, storage.generateItemStack(player));
                storage.markAsRendered();
            }
        });
    }

    /**
     * Returns each stack that could not be placed, mapped to its leftover amount. ignoreFitCheck
     * skips willFit but not the lockdown check.
     */
    public HashMap<ItemStack, Integer> funnelItems(Player player, boolean ignoreFitCheck, ItemStack... itemStack) {
        if (!knownStorages.containsKey(player.getUniqueId()))
            recalculateCache(player);
        HashMap<ItemStack, Integer> rejected = new HashMap<>();

        if (!ignoreFitCheck && !willFit(player, itemStack)) {
            // When the fit check fails, nothing is added, and the rejected map is keyed by the
            // caller's own stacks with their full amounts.
            for (ItemStack item : itemStack) rejected.put(item, item.getAmount());
            return rejected;
        }

        if (manager.isLockedDown()) {
            Arrays.stream(itemStack).forEach(is -> rejected.put(is, is.getAmount()));
            return rejected;
        }

        HashMap<Integer, AbstractStorage> backpacks = knownStorages.get(player.getUniqueId());
        for (ItemStack item : itemStack) {
            // Working on a clone keeps the caller's stack unchanged while its amount shrinks on
            // each pass.
            ItemStack clone = item.clone();
            int left = clone.getAmount();

            for (AbstractStorage storage : backpacks.values()) {
                if (left <= 0) break;
                // Example: 100 items with a first storage that takes 60 returns a stack of 40; the
                // clone is set to 40 and offered to the next storage.
                ItemStack remaining = storage.addItem(clone);
                if (remaining == null) {
                    left = 0;
                    break;
                }
                left = remaining.getAmount();
                clone.setAmount(left);
            }

            // The key is the working clone, which already holds the leftover amount.
            if (left != 0) rejected.put(clone, left);
        }
        // Writes the changed backpacks back to the player's slots straight away instead of waiting
        // for the repeating task.
        applyRerender(player);
        return rejected;
    }

    /**
     * First sends the items into the backpacks, then gives whatever is left to the player's
     * inventory, and returns what neither could take. The backpack pass skips its own fit check
     * because willFitWithInventory has already covered both.
     */
    public HashMap<ItemStack, Integer> funnelItemsWithInventory(Player player, ItemStack... items) {
        HashMap<ItemStack, Integer> rejected = new HashMap<>();

        // Check if we will fit the items in backpack + inventory
        if (!willFitWithInventory(player, items)) {
            // We will not
            for (ItemStack item : items)
                rejected.put(item, item.getAmount());
            return rejected;
        }
        // We know these items will fit
        HashMap<ItemStack, Integer> left = funnelItems(player, true, items);
        // All items that couldn't fit in the backpack
        // Now put them on the player
        ItemStack[] cloned = new ItemStack[left.keySet().size()];
        int index = 0;
        for (ItemStack stack : left.keySet()) {
            cloned[index] = stack;
            index++;
        }
        // The map from Bukkit's addItem holds the stacks the inventory could not take, and the
        // method's result is rebuilt from only those.
        Collection<ItemStack> finallyLeft = player.getInventory().addItem(cloned).values();
        left.clear();
        for (ItemStack stack : finallyLeft)
            left.put(stack, stack.getAmount());
        return left;
    }

    /**
     * Any inventory click may move a backpack, so the clicker's cache is dropped and rebuilt the
     * next time it is used.
     */
    @EventHandler
    public void onClickEvent(InventoryClickEvent ice) {
        knownStorages.remove(ice.getWhoClicked().getUniqueId());
    }

    @EventHandler
    public void onDropAttempt(PlayerDropItemEvent pdie) {
        knownStorages.remove(pdie.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPickup(PlayerPickupItemEvent ppie) {
        knownStorages.remove(ppie.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent pde) {
        knownStorages.remove(pde.getEntity().getUniqueId());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent pqe) {
        knownStorages.remove(pqe.getPlayer().getUniqueId());
    }

    public void clearCacheFor(Player player) {
        knownStorages.remove(player.getUniqueId());
    }

}

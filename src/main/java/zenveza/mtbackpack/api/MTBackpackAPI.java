/*
 * Offers static entry points for adding items to a player's storages, listing and fetching them,
 * and testing whether items fit. The constructor publishes itself as the static instance, and
 * every static method delegates to that instance's BackpackFunneller. An MTBackpackAPI must
 * therefore be constructed before any static call, or the call throws NullPointerException.
 */
package zenveza.mtbackpack.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.BackpackFunneller;

public class MTBackpackAPI {

    private static MTBackpackAPI instance;

    private BackpackFunneller funneller;

    public MTBackpackAPI(BackpackFunneller funneller) {
        this.funneller = funneller;
        // Each construction replaces the previous instance, so the static methods always use the
        // most recent one.
        instance = this;
    }

    public static MTBackpackAPI getInstance() {
        return instance;
    }

    public static HashMap<ItemStack, Integer> addItems(Player player, ItemStack... items) {
        return instance.funneller.funnelItemsWithInventory(player, items);
    }

    public static HashMap<ItemStack, Integer> addItemsWithoutInventory(Player player, ItemStack... items) {
        return instance.funneller.funnelItems(player, false, items);
    }

    public static int numberOfBackPacksFor(Player player) {
        // Counts the entries in the funneller's cache for the player's UUID.
        return instance.funneller.getCacheFor(player.getUniqueId()).size();
    }

    public static boolean hasBackpack(Player player) {
        return MTBackpackAPI.numberOfBackPacksFor(player) != 0;
    }

    public static Set<UUID> getBackpackIDs(Player player) {
        // A new set is built on each call, so callers can change it without touching the cache.
        HashSet<UUID> ids = new HashSet<>();
        instance.funneller.getCacheFor(player.getUniqueId())
                .values()
                .forEach((storage) -> {
                    ids.add(storage.getId());
                });
        return ids;
    }

    public static AbstractStorage getBackpack(UUID id) {
        // Goes through the storage manager, which returns a cached storage or loads it from its
        // file and caches it.
        return instance.funneller.getManager().byUUID(id);
    }

    public static boolean willFit(Player player, ItemStack... items) {
        return instance.funneller.willFitWithInventory(player, items);
    }

    public static boolean willFitWithoutInventory(Player player, ItemStack... items) {
        return instance.funneller.willFit(player, items);
    }

}

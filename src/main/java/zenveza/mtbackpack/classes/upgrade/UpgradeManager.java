/*
 * Resizes every stored backpack or sack of one type and reports how many items no longer fit.
 * `runUpdate` refuses overlapping runs, closes open views, locks the storage manager and then
 * walks all storages on the common ForkJoin pool, calling `setSize` on each match and summing
 * losses. For a shrinking backpack, `setSize` moves items on the main server thread through the
 * scheduler and blocks the pool thread until that finishes. A final main-thread task unlocks the
 * manager, clears the running flag, fires `BackpackPostUpdateEvent` and sends the counts to the
 * sender.
 */
package zenveza.mtbackpack.classes.upgrade;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;
import raltetia.MTBackpack.mlib.classes.Registerable;
import raltetia.MTBackpack.mlib.classes.Replaceable;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.AbstractStorageManager;
import zenveza.mtbackpack.classes.Backpack;
import zenveza.mtbackpack.classes.Sack;
import zenveza.mtbackpack.containers.BackpackContainer;
import zenveza.mtbackpack.events.BackpackPostUpdateEvent;

public class UpgradeManager extends Registerable {

    /**
     * Set by `runUpdate` and cleared only in its final main-thread task, so it spans the whole
     * asynchronous run.
     */
    private AtomicBoolean ongoingUpdate = new AtomicBoolean();

    private AbstractStorageManager storageManager;
    private BackpackContainer backpackContainer;

    public UpgradeManager(MLib lib, AbstractStorageManager storageManager,
                          BackpackContainer backpackContainer) {
        super(lib);
        this.storageManager = storageManager;
        this.backpackContainer = backpackContainer;
    }

    /**
     * `SneakyThrows` lets the checked exceptions of `future.get`, such as a timeout, escape;
     * `runUpdate` catches them for each storage.
     */
    @SneakyThrows
    private int setSize(AbstractStorage storage, int size) {
        // Growing any storage just sets the size and loses nothing.
        if (storage.getSize() < size) {
            storage.setSize(size);
            return 0;
        }

        if (storage instanceof Sack) {
            Sack s = (Sack) storage;
            s.setSize(size);
            if (s.getItem() != null)
                return Math.max(0, s.getAmount() - (size * s.getItem().getMaxStackSize()));
            return 0;
        }

        if (storage instanceof Backpack) {
            Backpack b = (Backpack) storage;
            int oldSize = b.getSize();

            CompletableFuture<Void> future = new CompletableFuture<>();

            List<Integer> invalidSlots = new ArrayList<>();

            // Collects occupied slots at indices the new size cuts off.
            for (int i = size; i < oldSize; i++) {
                if (b.getItems().get(i) != null)
                    invalidSlots.add(i);
            }

            List<ItemStack> lostItems = new ArrayList<>();

            if (invalidSlots.size() != 0) {
                // Item removal and re-adding run on the main server thread, while this method
                // waits on the pool thread.
                Bukkit.getScheduler().scheduleSyncDelayedTask(lib.getPlugin(), () -> {
                    List<ItemStack> itemsCache = new ArrayList<>();

                    for (int invalid : invalidSlots) {
                        itemsCache.add(b.getItems().get(invalid));
                        b.removeItem(invalid);
                    }

                    b.setSize(size); // Resize backpack synchronously

                    // Each cut-off stack is added back into the resized backpack, and whatever
                    // `addItem` returns is kept as lost.
                    for (ItemStack item : itemsCache) {
                        lostItems.add(b.addItem(item));
                    }

                    future.complete(null);
                });
                // Waits at most 3 seconds; on timeout `get` throws, and the storage is skipped by
                // the caller's catch.
                future.get(3, TimeUnit.SECONDS); // Force the current async thread to wait until the sync task has finished
            } else b.setSize(size);

            // Null results mean a stack fitted completely, so only non-null leftovers count toward
            // the loss.
            return lostItems.stream().filter(it -> it != null).mapToInt(it -> it.getAmount()).sum();
        }


        // Shrinking any other storage type changes nothing and reports no loss.
        return 0;
    }

    public void runUpdate(CommandSender sender, String type, boolean onlyMatchingSize,
                          int newSize) {
        // A second update is refused until the first has unlocked the storage manager.
        if (this.ongoingUpdate.getAndSet(true)) {
            lib.getMessagesAPI().sendMessage("update-cannot-open", sender);
            return;
        }
        lib.getLoggerAPI().information("Starting update on backpack type " + type + " to size " + newSize + "...");
        // Open views are closed before the lockdown so no one edits a storage mid-resize. A copy is
        // iterated, since closing a view removes its viewer from the set.
        for (UUID id : new ArrayList<>(this.backpackContainer.getOpenedFor())) {
            Player p = Bukkit.getPlayer(id);
            if (p != null) p.closeInventory();
        }

        this.storageManager.lockDown();
        lib.getLoggerAPI().information("Locked down storage manager");

        // Read once before the async work, as the size a storage must have when `onlyMatchingSize`
        // is set.
        int oldSize = this.storageManager.getSize(type);

        ForkJoinPool.commonPool().submit(() -> {
            Set<UUID> allBackpacks = this.storageManager.getAllStorages();

            AtomicInteger amount = new AtomicInteger();
            AtomicInteger losses = new AtomicInteger();

            lib.getLoggerAPI().information("Found " + allBackpacks.size() + " backpacks of type " + type);

            // Storages of another type, or of another size when `onlyMatchingSize` is set, are
            // skipped and not counted.
            for (UUID id : allBackpacks) {
                try {
                    AbstractStorage b = this.storageManager.byUUID(id);
                    if (b == null) continue;
                    if (!b.getType().equals(type)) continue;
                    if (onlyMatchingSize && oldSize != b.getSize()) continue;

                    losses.addAndGet(this.setSize(b, newSize));

                    amount.incrementAndGet();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            lib.getLoggerAPI().information("Updated " + amount.get() + " backpacks of type " + type + " to size " + newSize + " and lost " + losses.get() + " items");

            // Finishing steps run back on the main thread, and the flag clears only after the
            // manager is unlocked, so a new update cannot start earlier.
            Bukkit.getScheduler().scheduleSyncDelayedTask(lib.getPlugin(), () -> {
                this.storageManager.lockDown();
                this.storageManager.unlock();
                this.ongoingUpdate.set(false);

                BackpackPostUpdateEvent be = new BackpackPostUpdateEvent();
                Bukkit.getPluginManager().callEvent(be);

                lib.getMessagesAPI().sendMessage("update-done", sender, new Replaceable("%backpack%", amount.get()),
                        new Replaceable("%items%", losses.get()));
            });
        });
    }

}

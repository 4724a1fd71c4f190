/*
 * Models one backpack as a map from slot number to item stack, bounded by a slot count, and moves
 * those contents between that map, a chest-style inventory built for display, and a tagged item
 * stack that stands for the backpack. Every mutating method sets requiresRerender, and
 * requiresRerendering both reads and clears that flag, so a caller that redraws the item sees each
 * change once. Before setItem, removeItem or addItem changes the map, they fire
 * BackpackPreModifyEvent with the backpack id. Open and close sounds are read from the
 * configuration under the backpack type's path each time they are requested.
 */
package zenveza.mtbackpack.classes;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import raltetia.MTBackpack.mlib.apis.CompatibilityAPI;
import raltetia.MTBackpack.mlib.classes.Replaceable;
import raltetia.MTBackpack.mlib.classes.builders.ItemBuilder;
import raltetia.MTBackpack.mlib.classes.messages.MultiMessage;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.preview.BackpackContent;
import zenveza.mtbackpack.events.BackpackPreModifyEvent;

public class Backpack extends AbstractStorage {

    /**
     * Number of usable slots; getInventory rounds it up to whole rows of nine and fills the extra
     * cells with locked panes.
     */
    private int size;
    /**
     * Sparse: only occupied slots have keys, and cleanItems drops null, zero-amount and air
     * entries before fit checks, adding and cloning.
     */
    private Map<Integer, ItemStack> items = new HashMap<>();
    private UUID id;
    private String type;

    /**
     * Set by every change to contents or size and cleared by markAsRendered or by
     * requiresRerendering.
     */
    private boolean requiresRerender = false;

    public Backpack(MLib lib, AbstractStorageManager manager, String type, int size, UUID id) {
        super(lib, manager);
        this.type = type;

        this.size = size;
        this.id = id;
    }

    /**
     * Gives a new backpack a fresh random UUID.
     */
    public Backpack(MLib lib, AbstractStorageManager manager, String type, int size) {
        this(lib, manager, type, size, UUID.randomUUID());
    }

    /**
     * The view blocks changes to the map itself, but the stacks it returns are the stored objects,
     * so changing their amounts changes the backpack.
     */
    public Map<Integer, ItemStack> getItems() {
        return Collections.unmodifiableMap(items);
    }

    @Override
    public String getPath() {
        return "backpacks." + getType();
    }

    /**
     * A new PlayableSound is returned even when the section is missing; it then has no sound type,
     * and play does nothing.
     */
    public PlayableSound getOpenSound() {
        return new PlayableSound(
                lib.getConfigurationAPI().getConfig().getConfigurationSection("backpacks." + getType() + ".open_sound"));
    }

    public PlayableSound getCloseSound() {
        return new PlayableSound(lib.getConfigurationAPI().getConfig()
                .getConfigurationSection("backpacks." + getType() + ".close_sound"));
    }

    public void playOpenSound(Player player) {
        PlayableSound sound = getOpenSound();
        if (sound == null) return;
        sound.play(lib, player);
    }

    public void playCloseSound(Player player) {
        PlayableSound sound = getCloseSound();
        if (sound == null) return;
        sound.play(lib, player);
    }

    /**
     * Rebuilds the map from the first getSize() slots of the inventory; locked panes in the slots
     * beyond getSize() are never read.
     */
    public void updateFromInventory(Inventory inventory) {
        items.clear();
        for (int i = 0; i < getSize(); i++) {
            if (inventory.getItem(i) == null) continue;
            // getValue() is null when the stack has no NoDrop tag; only a tag equal to 1 marks the
            // stack as skipped, which matches the tag getLockedSlot puts on its panes.
            Integer noDrop = lib.getNmsAPI().read(inventory.getItem(i)).getInt("NoDrop").getValue();
            if (noDrop != null && noDrop == 1) continue;
            items.put(i, inventory.getItem(i));
        }
        requiresRerender = true;
    }

    private void cleanItems() {
        items.entrySet().removeIf(item -> {
            ItemStack stack = item.getValue();
            if (stack == null) {
                return true;
            }
            if (stack.getAmount() <= 0) {
                return true;
            }
            if (stack.getType() == Material.AIR) {
                return true;
            }
            return false;
        });
    }

    /**
     * Example: 27 slots with 20 occupied and a stack of 500 whose max is 64 gives 7 × 64 = 448,
     * which is too small, so partial similar stacks are counted; a similar stack of 10 adds 54,
     * giving 502, which fits.
     */
    @Override
    public boolean canFit(ItemStack stack) {
        // Clean up empty stacks
        cleanItems();

        // Check an easy condition first (empty slots * max stack size >= amount)
        if ((getSize() - items.keySet().size()) * stack.getMaxStackSize() >= stack.getAmount()) {
            return true;
        }

        // Otherwise add the room left on partial stacks similar to the item to that of the empty
        // slots, stopping as soon as it is enough.
        int maxLeft = (getSize() - items.keySet().size()) * stack.getMaxStackSize();
        for (Integer slot : items.keySet()) {
            ItemStack slotItemStack = items.get(slot);
            // cleanItems has just run, so this branch only matters if a stored stack turns into
            // air between the clean-up and here.
            if (slotItemStack == null || slotItemStack.getType() == Material.AIR) {
                maxLeft += stack.getMaxStackSize();
            } else if (slotItemStack.isSimilar(stack)) {
                // Only stacks that isSimilar to the incoming one add their free room; other
                // occupied slots add nothing.
                maxLeft += stack.getMaxStackSize() - slotItemStack.getAmount();
            }

            if (maxLeft >= stack.getAmount())
                return true;
        }

        return false;
    }

    public void setItem(int slot, ItemStack stack) {
        // Call before modify event
        BackpackPreModifyEvent modifyEvent = new BackpackPreModifyEvent(getId());
        Bukkit.getPluginManager().callEvent(modifyEvent);
        // The flag is set before the null/air branch, so clearing a slot also triggers a redraw.
        requiresRerender = true;

        // A null or air stack clears the slot rather than storing an empty entry.
        if (stack == null || stack.getType() == Material.AIR) {
            items.remove(slot);
            return;
        }
        items.put(slot, stack);
    }

    public void removeItem(int slot) {
        // Call before modify event
        BackpackPreModifyEvent modifyEvent = new BackpackPreModifyEvent(getId());
        Bukkit.getPluginManager().callEvent(modifyEvent);
        // Clear the slot
        items.remove(slot);
        requiresRerender = true;
    }

    /**
     * Tests each stored stack against the predicate and removes every entry that matches.
     */
    public void removeItem(Predicate<ItemStack> predicate) {
        // Call before modify event
        BackpackPreModifyEvent modifyEvent = new BackpackPreModifyEvent(getId());
        Bukkit.getPluginManager().callEvent(modifyEvent);

        // Remove items matching the given predicate
        items.entrySet().removeIf(entry -> predicate.test(entry.getValue()));
        requiresRerender = true;
    }

    /**
     * Fills stacks already in the map before it uses empty slots, and returns what did not fit as
     * a new stack, or null when all of it fit. The stored stacks are changed in place.
     */
    @Override
    public ItemStack addItem(ItemStack item) {
        // When the type is not admitted, the same stack object comes back with its amount
        // unchanged, so callers see the whole amount as left over.
        if (!admitsType(item)) return item;

        // Call before modify event
        BackpackPreModifyEvent modifyEvent = new BackpackPreModifyEvent(getId());
        Bukkit.getPluginManager().callEvent(modifyEvent);

        cleanItems();
        requiresRerender = true;

        int amountLeft = item.getAmount();
        for (int slot : items.keySet()) {
            // Example: adding 40 when a similar slot holds 50 with a max of 64 moves min(14, 40) =
            // 14 into that slot, and 26 is left for the empty-slot pass.
            if (!items.get(slot).isSimilar(item)) continue;
            if (amountLeft == 0) break;
            int amountToAdd = Math.min(item.getMaxStackSize() - items.get(slot).getAmount(), amountLeft);
            amountLeft -= amountToAdd;
            items.get(slot).setAmount(items.get(slot).getAmount() + amountToAdd);
        }

        // We added all the items
        if (amountLeft == 0) {
            return null;
        }

        // Put the rest into free slots
        for (int i = 0; i < getSize(); i++) {
            if (amountLeft == 0) break;
            if (!items.keySet().contains(i)) {
                int amountToAdd = Math.min(item.getMaxStackSize(), amountLeft);
                amountLeft -= amountToAdd;

                // Each new slot gets its own clone so that it does not share a stack object with
                // the caller's item.
                ItemStack clonedStack = item.clone();
                clonedStack.setAmount(amountToAdd);
                items.put(i, clonedStack);
            }
        }

        // We added all the items
        if (amountLeft == 0) {
            return null;
        }

        // The remainder is a clone carrying only the amount that did not fit; the caller's stack
        // keeps its original amount.
        ItemStack left = item.clone();
        left.setAmount(amountLeft);
        return left;
    }

    @Override
    public boolean admitsType(Material material) {
        // A null material is admitted here instead of being passed to the superclass check.
        if (material == null) return true; // Default to true
        return super.admitsType(material);
    }

    @Override
    public ItemStack generateDummyItemStack(Player player) {
        ItemBuilder displayStack = buildBaseItemStack(player);

        // With preview enabled, the contents are serialised to JSON with Gson and stored in the
        // BackpackPreviewTag string tag of the display stack.
        if (lib.getConfigurationAPI().getConfig().getBoolean("backpack-preview")) {
            BackpackContent content = new BackpackContent(lib, this);
            displayStack.tagString("BackpackPreviewTag", new Gson().toJson(content));
        }

        return displayStack.build(lib);
    }

    /**
     * Builds the same stack as generateDummyItemStack, then adds BackpackID and BackpackType
     * string tags that tie the stack to this backpack.
     */
    @Override
    public ItemStack generateItemStack(Player player) {
        ItemStack displayStack = generateDummyItemStack(player);

        return lib.getNmsAPI().write().tagString("BackpackID", getId() + "")
                .tagString("BackpackType", getType() + "").applyOn(displayStack);
    }

    /**
     * Chooses the pane material from locked-slot.type, or by server version when that key is
     * unset, and then adds the NoDrop tag that updateFromInventory uses to skip these panes.
     */
    private ItemStack getLockedSlot(Player player) {
        ItemBuilder locked = new ItemBuilder();
        String slotType = lib.getConfigurationAPI().getConfig().getString("locked-slot.type");
        if (slotType == null) {
            if (lib.getCompatibilityApi().getServerVersion().higherThanOr(CompatibilityAPI.Versions.v1_13)) {
                locked.item(Material.matchMaterial("BLACK_STAINED_GLASS_PANE"));
            } else locked.item(Material.matchMaterial("STAINED_GLASS_PANE")).data(15);
        } else {
            locked.item(Material.matchMaterial(slotType));
            // The legacy data value from locked-slot.data is only applied on servers at or below
            // 1.12.2.
            if (lib.getCompatibilityApi().getServerVersion().lowerThanOr(CompatibilityAPI.Versions.v1_12_2))
                locked.data((byte) lib.getConfigurationAPI().getConfig().getInt("locked-slot.data"));
        }

        // CustomModelData is applied when the key is set, and the same key supplies the number.
        if (lib.getConfigurationAPI().getConfig().isSet("locked-slot.model_data")) {
            locked.tagInt("CustomModelData",
                    lib.getConfigurationAPI().getConfig().getInt("locked-slot.model_data"));
        }

        return locked.mnl("slot-locked").tagInt("NoDrop", 1).build(lib, player);
    }

    public Inventory getInventory(Player player) {
        // Rounds the slot count up to full rows: 20 slots gives 2 rows plus a partial row, so 27
        // cells, and cells 20 to 26 are locked.
        int inventorySize = (getSize() / 9 + (getSize() % 9 == 0 ? 0 : 1)) * 9;
        // A zero size would give a zero-cell inventory, so one row of nine is used instead, and
        // all nine cells are locked.
        if (inventorySize == 0) inventorySize = 9;

        Inventory inventory = Bukkit.createInventory(null, inventorySize,
                new MultiMessage(lib.getConfigurationAPI().getConfig(), "", "backpacks." + getType() + ".inventory_title")
                        .getMessage().getMessagesAsString(player, new Replaceable("%slots%", getSize())));

        // Generate locked slots
        for (int i = getSize(); i < inventorySize; i++) {
            // Locked panes are placed first, and stored items are then written over their own slot
            // numbers.
            inventory.setItem(i, getLockedSlot(player));
        }

        // Place items
        items.forEach(inventory::setItem);

        return inventory;
    }

    @Override
    public void markAsRendered() {
        requiresRerender = false;
    }

    /**
     * Reading the flag clears it, so a second call returns false until the next change. When
     * preview is disabled it returns false even after a change.
     */
    @Override
    public boolean requiresRerendering() {
        if (!requiresRerender)
            return false;
        markAsRendered();
        return lib.getConfigurationAPI().getConfig().getBoolean("backpack-preview");
    }

    @Override
    public Backpack clone() {
        // Cleaning first removes null values, which the per-entry clone below would otherwise have
        // to handle.
        cleanItems();

        HashMap<Integer, ItemStack> itemList = new HashMap<>();
        items.forEach((key, value) -> {
            itemList.put(key, value.clone());
        });

        // The copy gets a new random id and deep-cloned stacks, so changes to it do not affect
        // this backpack.
        Backpack cloned = new Backpack(lib, parent, getType(), getSize(), UUID.randomUUID());
        cloned.items = itemList;
        return cloned;
    }

    @Override
    public void setSize(int size) {
        requiresRerender = true;
        this.size = size;
    }

    @Override
    public int getItemCount() {
        int sum = 0;
        for (ItemStack i : items.values()) {
            sum += i.getAmount();
        }
        return sum;
    }

    /**
     * An empty slot counts as 64, while an occupied slot counts its stack's max. Example: 3 slots,
     * one of them holding an item with a max of 16, gives 64 + 64 + 16 = 144.
     */
    @Override
    public int getTotalCapacity() {
        int totalItemCount = 0;
        for (int i = 0; i < getSize(); i++) {
            if (!items.containsKey(i)) {
                totalItemCount += 64;
            } else {
                totalItemCount += items.get(i).getMaxStackSize();
            }
        }
        return totalItemCount;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    public boolean isRequiresRerender() {
        return requiresRerender;
    }

    public Backpack() {
    }

    /**
     * A sound read from one configuration section; play sends it to the player alone, or to the
     * world at the player's location when everyone is set.
     */
    @Getter
    @Setter
    @EqualsAndHashCode
    @AllArgsConstructor
    @ToString
    private static class PlayableSound {
        private Sound type;
        private double volume;
        private double pitch;
        private boolean everyone;

        public PlayableSound(ConfigurationSection section) {
            // A missing section leaves the type null, and play then returns without playing
            // anything.
            if (section == null) return;
            // The configured name is upper-cased before Sound.valueOf, so any case matches the
            // enum constant.
            this.type = Sound.valueOf(section.getString("sound_type").toUpperCase());
            this.volume = section.getDouble("volume", 1d);
            this.pitch = section.getDouble("pitch", 1);
            // Only a listener value equal to ALL, in any case, makes the sound play for everyone.
            this.everyone = section.getString("listener").equalsIgnoreCase("ALL");
        }

        public void play(MLib lib, Player player) {
            if (this.type == null)
                return;
            // A negative pitch or volume logs a warning and plays nothing instead of passing the
            // values on to Bukkit.
            if (pitch < 0 || volume < 0) {
                lib.getLoggerAPI().warn("A sound has invalid pitch or volume!");
                return;
            }
            if (everyone)
                player.getWorld().playSound(player.getLocation(), type, (float) volume, (float) pitch);
            else
                player.playSound(player.getLocation(), type, (float) volume, (float) pitch);
        }
    }
}

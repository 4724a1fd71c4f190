/*
 * Sack holds one kind of item as a counter rather than as slots: `item` keeps a template stack,
 * `amount` the number of units stored, and capacity is `size` times the template's max stack size.
 * `addItem` stores what fits and returns the leftover stack, or null when everything fitted.
 * `clear`, `setSize`, `setAmount` and `addItem` raise `requiresRerender` so the displayed item is
 * rebuilt, and `markAsRendered` lowers it again. `generateItemStack` builds the display item and
 * tags it with the sack's id and type.
 */
package zenveza.mtbackpack.classes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import raltetia.MTBackpack.mlib.classes.Replaceable;
import raltetia.MTBackpack.mlib.classes.messages.MultiMessage;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

@NoArgsConstructor
@Getter
public class Sack extends AbstractStorage {

    public Sack(MLib lib, AbstractStorageManager storageManager, String type, int size, UUID id) {
        super(lib, storageManager);
        this.type = type;
        this.size = size;
        this.id = id;
    }

    /**
     * Convenience constructor for a brand-new sack, which gets a random id.
     */
    public Sack(MLib lib, AbstractStorageManager storageManager, String type, int size) {
        this(lib, storageManager, type, size, UUID.randomUUID());
    }

    private int size;
    private ItemStack item;
    private int amount = 0;
    @Setter
    private boolean requiresRerender = false;
    private UUID id;
    private String type;

    @Override
    public String getPath() {
        return "sacks." + this.getType();
    }

    @Override
    public boolean admitsType(ItemStack item) {
        if (!super.admitsType(item)) return false;
        // An empty sack accepts any item, and a null item passes once the base check allows it.
        if (amount == 0 || item == null) return true;
        else {
            if (this.item != null && !this.item.isSimilar(item))
                return false;
            return true;
        }
    }

    @Override
    public boolean admitsType(Material type) {
        // The material check applies only while the sack holds something, so an emptied sack can
        // switch to another material.
        if (this.item != null && !this.item.getType().equals(type) && this.amount != 0) return false;
        return super.admitsType(type);
    }


    public void clear() {
        this.amount = 0;
        this.item = null;
        this.requiresRerender = true;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
        this.requiresRerender = true;
    }

    public void setAmount(int amount) {
        this.amount = amount;
        this.requiresRerender = true;
    }

    @Override
    public boolean canFit(ItemStack item) {
        if (this.item == null) {
            // With no template yet, the whole capacity is free; e.g. size 3 and max stack 64 allow
            // up to 192 units.
            return this.size * item.getMaxStackSize() >= item.getAmount();
        } else {
            // Only the material is compared here, and only while `amount` is non-zero.
            if (!item.getType().equals(this.item.getType()) && this.amount != 0) return false;
            return (this.size * item.getMaxStackSize()) - this.amount >= item.getAmount();
        }
    }

    @Override
    public Sack clone() {
        // The copy gets a fresh id so it is a separate sack, and `setAmount` also marks it for
        // rerendering.
        Sack clone = new Sack(this.lib, this.parent, this.type, this.size, UUID.randomUUID());
        clone.setAmount(this.amount);
        clone.item = this.item == null ? null : this.item.clone();
        return clone;
    }

    @Override
    public ItemStack addItem(ItemStack item) {
        if (!this.admitsType(item)) return item;

        this.requiresRerender = true;

        // Example: size 2 and max stack 64 give 128; with `amount` 100, `extra` is 28, so adding
        // 40 raises `amount` to 128 and returns a stack of 12.
        int maxAmount = this.size * item.getMaxStackSize();

        int extra = maxAmount - this.amount;

        this.amount += Math.min(extra, item.getAmount());

        // The template is replaced by a copy of the last added stack on every add.
        this.item = item.clone();

        if (extra >= item.getAmount()) return null;

        ItemStack clone = item.clone();
        clone.setAmount(item.getAmount() - Math.min(extra, item.getAmount()));
        return clone;
    }

    @Override
    public int getItemCount() {
        return this.amount;
    }

    @Override
    public int getTotalCapacity() {
        // Capacity reads as 0 until a template item exists.
        if (this.item == null) return 0;
        return this.size * this.item.getMaxStackSize();
    }

    @Override
    protected List<String> getLore(Player p) {
        // An empty sack falls back to the base lore; otherwise the `lore-full` lines are filled
        // with slots, material name and amount.
        if (this.amount <= 0 || this.getItem() == null) return super.getLore(p);
        String materialName = lib.getStringAPI().upperCaseWords(this.getItem().getType().toString());
        List<Replaceable> replaceables = new ArrayList<>();
        for (Replaceable replaceable : this.getItemReplaceables()) replaceables.add(replaceable);
        replaceables.add(new Replaceable("%slots%", this.getSize() + ""));
        replaceables.add(new Replaceable("%item%", materialName));
        replaceables.add(new Replaceable("%amount%", this.getAmount() + ""));
        return new MultiMessage(lib.getConfigurationAPI().getConfig(), "", "sacks." + this.getType() + ".item.lore-full").getMessage().getMessages(p, replaceables.toArray(new Replaceable[replaceables.size()]));
    }

    @Override
    public ItemStack generateDummyItemStack(Player p) {
        return this.buildBaseItemStack(p).build(lib, p);
    }

    @Override
    public ItemStack generateItemStack(Player p) {
        ItemStack builtItem = this.generateDummyItemStack(p);
        // The id and type are written as NBT tags on the built item.
        return lib.getNmsAPI().write().tagString("BackpackID", this.getId() + "").tagString("BackpackType", this.getType() + "").applyOn(builtItem);
    }

    @Override
    public boolean requiresRerendering() {
        return this.requiresRerender;
    }

    @Override
    public void markAsRendered() {
        this.requiresRerender = false;
    }
}

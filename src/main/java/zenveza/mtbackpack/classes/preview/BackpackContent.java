/*
 * Builds a snapshot of a storage's contents for a preview: the storage kind, its slot count and
 * one `InventorySlot` for each occupied slot. Each slot records material name, amount, durability,
 * index, whether it is enchanted, custom model data and, on older servers, the numeric item id.
 */
package zenveza.mtbackpack.classes.preview;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import raltetia.MTBackpack.mlib.apis.CompatibilityAPI;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.Backpack;
import zenveza.mtbackpack.classes.Sack;

@NoArgsConstructor
@Data
public class BackpackContent {

    public BackpackContent(MLib lib, AbstractStorage storage) {
        if (storage instanceof Sack) {
            Sack s = (Sack) storage;
            this.storageType = "SACK";
            // A sack is always shown as a single slot at index 0, whatever its size, and an empty
            // one lists no slot.
            this.slotAmount = 1;
            if (s.getItem() != null)
                this.populatedSlots.add(new InventorySlot(lib, s.getItem(), 0));
        } else if (storage instanceof Backpack) {
            Backpack b = (Backpack) storage;
            this.storageType = "BACKPACK";
            this.slotAmount = b.getSize();
            b.getItems().forEach((index, item) -> {
                this.populatedSlots.add(new InventorySlot(lib, item, index));
            });
        }
    }

    private List<InventorySlot> populatedSlots = new ArrayList<>();
    private int slotAmount;
    private String storageType;

    @NoArgsConstructor
    @Data
    public static class InventorySlot {

        /**
         * Reads the display data of one stack at the given slot index.
         */
        public InventorySlot(MLib lib, ItemStack item, int index) {
            this.itemName = item.getType().toString();
            this.amount = item.getAmount();
            this.durability = item.getDurability();
            this.index = index;
            this.enchanted = item.getEnchantments().size() > 0;
            // Custom model data is read from the item's NBT, and a missing value is stored as 0.
            Integer modelData = lib.getNmsAPI().read(item).getInt("CustomModelData").getValue();
            if (modelData == null) modelData = 0;
            this.customModelData = modelData;
            this.setId(lib, item);
        }

        private void setId(MLib lib, ItemStack item) {
            // The numeric id is filled only when the server version is `lowerThanOr` v1_12_2;
            // otherwise `id` stays 0.
            if (!lib.getCompatibilityApi().getServerVersion().lowerThanOr(CompatibilityAPI.Versions.v1_12_2)) return;
            this.id = item.getTypeId();
        }

        private int index;
        private int id;
        private String itemName;
        private int amount;
        private int durability;
        private boolean enchanted;
        private int customModelData;
    }

}

/*
 * Fills a run of inventory slots with one decorative item named by a single space and carrying no
 * lore template. Placement sets the stored item directly instead of going through Button's meta
 * rewriting. The key-value accessors are overridden so the filler stores nothing and reads back 0
 * or an empty string.
 */
package me.selsarel.landsdiscordsrv.gui.button;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class FillerButton extends RangeButton {
    public FillerButton(String id, boolean enabled, int slot, int endSlot, ItemStack item, Integer customModelData) {
        super(id, enabled, slot, endSlot, item, " ", null, customModelData);
    }

    @Override
    public final void fillInventory(Inventory inventory) {
        // Equal start and end slots fill one slot; otherwise every slot from start to end
        // inclusive is filled.
        if (this.slot == endSlot) {
            super.setItemIfEnabled(inventory, slot, this.item);
        } else {
            this.fillRange(inventory, this.slot, this.endSlot);
        }
    }

    @Override
    public final void fillSlot(Inventory inventory, int slot) {
        super.setItemIfEnabled(inventory, slot, this.item);
    }

    private void fillRange(Inventory inventory, int slot, int maxSlot) {
        for (int i = slot; i <= maxSlot; i++) {
            super.setItemIfEnabled(inventory, i, this.item);
        }
    }

    @Override
    public final void putValue(String key, Object value) {
    }

    @Override
    public final int getInt(String key) {
        return 0;
    }

    @Override
    public final double getDouble(String key) {
        return 0;
    }

    @Override
    public final String getString(String key) {
        return "";
    }
}

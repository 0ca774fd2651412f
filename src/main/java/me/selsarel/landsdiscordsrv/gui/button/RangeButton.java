/*
 * Button covering the inclusive slot range from slot to endSlot, placing the same item in each
 * slot.
 */
package me.selsarel.landsdiscordsrv.gui.button;

import java.util.List;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class RangeButton extends Button {
    public final int endSlot;

    public RangeButton(String id, boolean enabled, int slot, int endSlot, ItemStack item, String displayName, List<String> loreLines, Integer customModelData) {
        super(id, enabled, slot, item, displayName, loreLines, customModelData);
        this.endSlot = endSlot;
    }

    public final int getStartSlot() {
        return this.slot;
    }

    public final int getEndSlot() {
        return this.endSlot;
    }

    @Override
    public final void updateLore(Inventory inventory, String[] searches, String[] replacements, String[] loreSearches, String[] loreReplacements) {
        // Rewrites lore placeholders across the whole range; the name searches are null, so the
        // display name returns to its template.
        this.applyItemRange(inventory, this.slot, this.endSlot, this.item, null, null, loreSearches, loreReplacements, null, null);
    }

    @Override
    public void fillInventory(Inventory inventory) {
        // Places the item with whatever meta it holds now; slot 9 to 17 fills nine slots.
        for (int i = this.slot; i <= this.endSlot; i++) {
            this.setItemIfEnabled(inventory, i, this.item);
        }
    }
}

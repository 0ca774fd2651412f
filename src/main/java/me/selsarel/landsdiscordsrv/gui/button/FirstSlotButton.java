/*
 * Button fixed at slot 0 with enabled true, plus helpers that place it under another material for
 * one placement.
 */
package me.selsarel.landsdiscordsrv.gui.button;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class FirstSlotButton extends Button {
    public FirstSlotButton(String id, boolean enabled, ItemStack item, String displayName, List<String> loreLines,
                           Integer customModelData) {
        super(id, true, 0, item, displayName, loreLines, customModelData);
    }

    @Override
    public final void setMaterial(Inventory inventory, int slot, Material material, String[] searches, String[] replacements,
                                  String[] loreSearches, String[] loreReplacements) {
        super.setMaterial(inventory, slot, material, searches, replacements, loreSearches, loreReplacements);
    }

    private void setMaterialSlot(Inventory inventory, int slot, Material material) {
        super.setMaterial(inventory, slot, material, null, null, null, null);
    }

    @Override
    public final void setItemIfEnabled(Inventory inventory, int slot, ItemStack item) {
        // An item placed through this override has its name and lore reset to this button's
        // templates first. Button calls GuiItem's version through super, so this does not recurse.
        super.setItem(inventory, slot, item, null, null, null, null);
    }

    private void setMaterialAll(Inventory inventory, Material material) {
        // Uses the button's own slot, which is 0.
        super.setMaterial(inventory, slot, material, null, null, null, null);
    }
}

/*
 * Places one fixed item, built once from the given name and lore, at its configured slot or at any
 * slot a caller names.
 */
package me.selsarel.landsdiscordsrv.gui.button;

import java.util.List;

import me.selsarel.landsdiscordsrv.gui.item.GuiItem;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class SingleItemButton extends GuiItem {
    /**
     * Never rewritten after construction, so every placement shows the same name, lore and
     * material, with no placeholder substitution.
     */
    private ItemStack item;

    public SingleItemButton(String id, boolean enabled, int slot, ItemStack item, String displayName, List<String> loreLines, Integer customModelData) {
        super(id, slot, enabled, customModelData);
        this.item = applyMeta(item, displayName, loreLines);
    }

    @Override
    public final void fillInventory(Inventory inventory) {
        this.setItemIfEnabled(inventory, this.slot, item);
    }

    @Override
    public final Material getMaterial() {
        return this.item.getType();
    }

    @Override
    public final void fillSlot(Inventory inventory, int slot) {
        this.setItemIfEnabled(inventory, slot, item);
    }
}

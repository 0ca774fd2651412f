/*
 * Places a configurable button whose display name and lore are rebuilt from stored templates on
 * every placement. Most entry points lead through applyItem into applyItemRange. That method
 * substitutes placeholders, can expand a hook line in the lore into a list, writes the meta back
 * onto the item and places it in one slot or an inclusive range. The one item field is shared, so
 * each placement overwrites its meta. setMaterial swaps the item type for a single placement only.
 */
package me.selsarel.landsdiscordsrv.gui.button;

import java.util.ArrayList;
import java.util.List;

import me.selsarel.landsdiscordsrv.gui.item.GuiItem;
import org.apache.commons.lang.StringUtils;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Button extends GuiItem {
    /**
     * Built once through applyMeta and then reused; it holds whatever name and lore the most
     * recent placement wrote.
     */
    public final ItemStack item;
    private List<String> loreLines;
    private String displayName;

    public Button(String id, boolean enabled, int slot, ItemStack item, String displayName, List<String> loreLines,
                  Integer customModelData) {
        super(id, slot, enabled, customModelData);
        this.item = applyMeta(item, displayName, loreLines);
        this.displayName = displayName;
        this.loreLines = loreLines;
    }

    public final void setItem(Inventory inventory, int slot, ItemStack item, String[] searches, String[] replacements, String[] loreSearches, String[] loreReplacements) {
        this.applyItem(inventory, slot, item, searches, replacements, loreSearches, loreReplacements, null, null);
    }

    private void updateWithMaterial(Inventory inventory, Material material, String[] searches, String[] replacements, String[] loreSearches, String[] loreReplacements) {
        this.setMaterial(inventory, slot, material, searches, replacements, loreSearches, loreReplacements);
    }

    private void updateSlot(Inventory inventory, int slot, String[] searches, String[] replacements, String[] loreSearches, String[] loreReplacements) {
        // Passes no replacements, so the item is placed with the raw name and lore templates;
        // Button's fillInventory and fillSlot use this to undo earlier substitutions.
        this.setItem(inventory, slot, this.item, null, null, null, null);
    }

    private void updateItem(Inventory inventory, ItemStack item, String[] searches, String[] replacements, String[] loreSearches, String[] loreReplacements) {
        this.applyItem(inventory, slot, item, searches, replacements, loreSearches, loreReplacements, null, null);
    }

    public void updateLore(Inventory inventory, String[] searches, String[] replacements, String[] loreSearches, String[] loreReplacements) {
        // Only lore placeholders are substituted; with null name searches the display name falls
        // back to its template.
        this.setItem(inventory, slot, this.item, null, null, loreSearches, loreReplacements);
    }

    private void applyItem(Inventory inventory, int slot, ItemStack item, String[] searches, String[] replacements, String[] loreSearches, String[] loreReplacements, String hook, List<String> replacementList) {
        applyItemRange(inventory, slot, slot, item, searches, replacements, loreSearches, loreReplacements, hook, replacementList);
    }

    public final void applyItemRange(Inventory inventory, int from, int to, ItemStack item, String[] searches, String[] replacements,
                                     String[] loreSearches, String[] loreReplacements, String hook, List<String> replacementList) {
        // getItemMeta returns a copy, so the item itself is unchanged until setItemMeta below.
        ItemMeta meta = item.getItemMeta();
        if (searches != null) {
            // The search and replacement arrays pair up by index, and replaceEach works on the
            // stored template, not on the item's current name.
            meta.setDisplayName(StringUtils.replaceEach(displayName, searches, replacements));
        } else {
            meta.setDisplayName(displayName);
        }

        List<String> lore;
        // Lore is rebuilt from loreLines, never from the item's current lore, so substitutions do
        // not pile up across calls.
        if (loreSearches != null) {
            lore = new ArrayList<>();
            for (String line : loreLines) {
                lore.add(StringUtils.replaceEach(line, loreSearches, loreReplacements));
            }
            meta.setLore(lore);
        } else {
            // Here lore is the template list itself, so it must not be edited in place.
            lore = loreLines;
        }

        if (hook != null) {
            // Copies the template before the hook handling edits it, keeping loreLines intact for
            // later calls.
            if (lore.equals(loreLines)) {
                lore = new ArrayList<>(loreLines);
            }

            if (!replacementList.isEmpty()) {
                for (int i = 0; i < lore.size(); i++) {
                    String line = lore.get(i);
                    // The break means only the first hook line is expanded. That line is blanked,
                    // and the list goes in before the line above it if that line is blank,
                    // otherwise at the hook's own position. Example: ["A", "", "x%h"] with list
                    // [r1, r2] becomes ["A", r1, r2, "", ""].
                    if (line.contains(hook)) {
                        lore.set(i, "");
                        int index = i > 0 ? i - 1 : i;

                        // insert above the hook line if the line before it is blank
                        lore.addAll(lore.get(index).trim().length() == 0 ? index : i, replacementList);
                        break;
                    }
                }
            } else if (!lore.isEmpty()) {
                // With an empty replacement list, the hook text is just stripped from every line.
                for (int i = 0; i < lore.size(); i++) {
                    String line = lore.get(i);
                    line = StringUtils.replace(line, hook, "");
                    lore.set(i, line);
                }
            }
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        // The range is inclusive: from 10 to 12 fills slots 10, 11 and 12, and from above to fills
        // nothing. The super call goes straight to GuiItem's method, so a subclass override of
        // setItemIfEnabled is not used here.
        for (int i = from; i <= to; i++) {
            super.setItemIfEnabled(inventory, i, item);
        }
    }

    public void setMaterial(Inventory inventory, int slot, Material material, String[] searches, String[] replacements, String[] loreSearches, String[] loreReplacements) {
        Material old = this.item.getType();
        ItemMeta oldMeta = this.item.getItemMeta();

        // The type changes only for this placement. It is restored afterwards, with the meta that
        // the type change converted, so getMaterial and later placements see the original item.
        this.item.setType(material);
        this.setItem(inventory, slot, this.item, searches, replacements, loreSearches, loreReplacements);

        item.setType(old);
        item.setItemMeta(oldMeta);
    }

    private void applyListAt(Inventory inventory, int slot, String[] searches, String[] replacements, String[] loreSearches, String[] loreReplacements, String hook, List<String> replacementList) {
        this.applyItem(inventory, slot, this.item, searches, replacements, loreSearches, loreReplacements, hook, replacementList);
    }

    private void applyList(Inventory inventory, String[] searches, String[] replacements, String[] loreSearches, String[] loreReplacements, String hook, List<String> replacementList) {
        this.applyItem(inventory, this.slot, this.item, searches, replacements, loreSearches, loreReplacements, hook, replacementList);
    }

    @Override
    public void fillInventory(Inventory inventory) {
        this.updateSlot(inventory, this.slot, null, null, null, null);
    }

    @Override
    public void fillSlot(Inventory inventory, int slot) {
        this.updateSlot(inventory, slot, null, null, null, null);
    }

    @Override
    public final Material getMaterial() {
        return item.getType();
    }
}

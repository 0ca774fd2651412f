/*
 * Hands quantities of one configured item to an inventory. The amount is split into stacks of 64,
 * and a stack is dropped at the inventory's location whenever no empty slot is left. Each give
 * method reports whether anything was dropped. Two of them first rewrite the lore from the stored
 * template, so the last lore written stays on the item for later gives and for fillSlot.
 */
package me.selsarel.landsdiscordsrv.gui.button;

import java.util.ArrayList;
import java.util.List;

import me.selsarel.landsdiscordsrv.gui.item.GuiItem;
import org.apache.commons.lang.StringUtils;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class DropButton extends GuiItem {
    /**
     * Every give sets the amount and lore on this one instance before adding or dropping it.
     */
    private ItemStack item;
    private List<String> loreLines;
    private String displayName;

    public DropButton(String id, boolean enabled, ItemStack item, String displayName, List<String> loreLines, Integer customModelData) {
        // The parent receives slot 0 and enabled true; the item is built once from the given name
        // and lore.
        super(id, 0, true, customModelData);
        this.item = applyMeta(item, displayName, loreLines);
        this.loreLines = loreLines;
    }

    private boolean giveWithArrays(Inventory inventory, int amount, String[] searches, String[] replacements) {
        List<String> lore = new ArrayList<>();
        this.loreLines.forEach(line -> lore.add(StringUtils.replaceEach(line, searches, replacements)));

        ItemMeta meta = item.getItemMeta();
        meta.setLore(lore);
        this.item.setItemMeta(meta);

        boolean dropped = false;

        if (amount >= 64) {
            this.item.setAmount(64);
            // times counts the full stacks, and the loop subtracts 64 per stack. Example: 150
            // gives two stacks of 64, leaving amount 22, then one stack of 22.
            int times = amount / 64;

            for (int i = 0; i < times; i++) {
                // firstEmpty is -1 when no slot is empty; the stack then goes on the ground at the
                // inventory's location and the result becomes true.
                if (inventory.firstEmpty() != -1) {
                    inventory.addItem(item);
                } else {
                    Location location = inventory.getLocation();
                    location.getWorld().dropItem(location, this.item);
                    dropped = true;
                }

                amount -= 64;
            }

            this.item.setAmount(amount);

            if (inventory.firstEmpty() != -1) {
                inventory.addItem(this.item);
            } else {
                Location location = inventory.getLocation();
                location.getWorld().dropItem(location, this.item);
                dropped = true;
            }
        }

        return dropped;
    }

    private boolean giveWithStrings(Inventory inventory, int amount, String search, String replace) {
        List<String> lore = new ArrayList<>();
        // Same flow as giveWithArrays, but one search string is replaced throughout each template
        // line.
        this.loreLines.forEach(line -> lore.add(StringUtils.replace(line, search, replace)));

        ItemMeta meta = item.getItemMeta();
        meta.setLore(lore);
        this.item.setItemMeta(meta);

        boolean dropped = false;

        if (amount >= 64) {
            this.item.setAmount(64);
            int times = amount / 64;

            for (int i = 0; i < times; i++) {
                if (inventory.firstEmpty() != -1) {
                    inventory.addItem(item);
                } else {
                    Location location = inventory.getLocation();
                    location.getWorld().dropItem(location, this.item);
                    dropped = true;
                }

                amount -= 64;
            }

            this.item.setAmount(amount);

            if (inventory.firstEmpty() != -1) {
                inventory.addItem(this.item);
            } else {
                Location location = inventory.getLocation();
                location.getWorld().dropItem(location, this.item);
                dropped = true;
            }
        }

        return dropped;
    }

    @Override
    public final void fillInventory(Inventory inventory) {
        // The icon goes into slot 1, not into the slot held by GuiItem.
        this.fillSlot(inventory, 1);
    }

    @Override
    public final Material getMaterial() {
        return this.item.getType();
    }

    /**
     * Keeps the item's current lore. Amounts below 64 go as one stack, so 40 gives a single stack
     * of 40.
     */
    private boolean giveAmount(Inventory inventory, int amount) {
        boolean dropped = false;

        if (amount >= 64) {
            this.item.setAmount(64);
            int times = amount / 64;

            for (int i = 0; i < times; i++) {
                if (inventory.firstEmpty() != -1) {
                    inventory.addItem(this.item);
                } else {
                    Location location = inventory.getLocation();
                    location.getWorld().dropItem(location, this.item);
                    dropped = true;
                }

                amount -= 64;
            }

            this.item.setAmount(amount);

            if (inventory.firstEmpty() != -1) {
                inventory.addItem(this.item);
            } else {
                Location location = inventory.getLocation();
                location.getWorld().dropItem(location, this.item);
                dropped = true;
            }
        } else {
            this.item.setAmount(amount);
            if (inventory.firstEmpty() != -1) {
                inventory.addItem(this.item);
            } else {
                Location location = inventory.getLocation();
                location.getWorld().dropItem(location, this.item);
                dropped = true;
            }
        }

        return dropped;
    }

    @Override
    public final void fillSlot(Inventory inventory, int slot) {
        // Places the item as it stands, including any amount and lore left by the last give.
        this.setItemIfEnabled(inventory, slot, this.item);
    }
}

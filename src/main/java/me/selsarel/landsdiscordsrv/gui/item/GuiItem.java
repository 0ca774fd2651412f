/*
 * Base for menu buttons: it holds an id, a slot, an enabled flag and optional custom model data,
 * and leaves the placing of items into an inventory to subclasses. applyMeta styles an ItemStack
 * with a name, lore, hidden attributes and model data, and setItemIfEnabled writes it out only for
 * enabled items. Items other than fillers also carry a small map of number and text values that
 * typed getters read back.
 */
package me.selsarel.landsdiscordsrv.gui.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selsarel.landsdiscordsrv.gui.button.FillerButton;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class GuiItem {

    private final String itemId;
    private final boolean enabled;
    public final int slot;
    private final Integer modelData;
    private final Map<String, Object> values;

    public GuiItem(String id, int slot, boolean enabled, Integer modelData) {
        this.itemId = id;
        this.enabled = enabled;
        this.slot = slot;
        this.modelData = modelData;

        // FillerButton instances get no value map, so putValue or any typed getter on a filler
        // throws NullPointerException.
        if (!(this instanceof FillerButton)) {
            this.values = new HashMap<>();
        } else {
            this.values = null;
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getSlot() {
        return slot;
    }

    public final String getId() {
        return itemId;
    }

    public abstract Material getMaterial();

    public final ItemStack applyMeta(ItemStack itemStack, String name, List<String> lore) {
        final ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        itemMeta.setDisplayName(name);
        itemMeta.setLore(lore);

        // Custom model data is not available on every server version
        try {
            // A null modelData is passed straight through to the meta.
            itemMeta.setCustomModelData(modelData);
        } catch (Throwable ignored) {
        }

        itemStack.setItemMeta(itemMeta);

        return itemStack;
    }

    private ItemStack createItem(Material material, String name, List<String> lore) {
        return applyMeta(new ItemStack(material), name, lore);
    }

    public abstract void fillInventory(Inventory inventory);

    public abstract void fillSlot(Inventory inventory, int slot);

    public void setItemIfEnabled(Inventory inventory, int slot, ItemStack itemStack) {
        // A disabled item leaves the slot untouched, so any item already there stays.
        if (!enabled) {
            return;
        }

        inventory.setItem(slot, itemStack);
    }

    public void putValue(String id, Object value) {
        // Values of any other type are silently dropped; a repeated id overwrites the earlier
        // value.
        if ((value instanceof Integer || value instanceof Double || value instanceof String)) {
            values.put(id, value);
        }
    }

    public int getInt(String id) {
        // The key is lowercased, so only values stored under lowercase ids are found; a missing
        // value gives 0, and a Double is truncated toward zero, so 2.9 gives 2.
        Object obj = values.get(id.toLowerCase());
        if (obj == null) return 0;
        return obj instanceof Integer ? (int) obj : ((Double) obj).intValue();
    }

    public double getDouble(String id) {
        final Object obj = values.get(id.toLowerCase());
        if (obj == null) return 0;
        // An Integer is widened, so 3 gives 3.0; a missing value gives 0.
        return obj instanceof Double ? (double) obj : (int) obj;
    }

    public String getString(String id) {
        // The key is used as given, without lowercasing; a missing id yields the default, and a
        // stored number throws ClassCastException.
        return (String) values.getOrDefault(id, "");
    }
}

package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Stand-in for the game server's item stack: a type, an amount and a meta, which is handed out and
 * taken back as a copy.
 */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount = 1;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /**
     * As on the server, a meta set earlier is converted for the new type: name and lore stay, and
     * what only a head's meta holds, its profile, is lost.
     */
    public void setType(Material type) {
        if (meta != null && meta instanceof SkullMeta != (type == Material.PLAYER_HEAD)) {
            ItemMeta converted = type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
            converted.setDisplayName(meta.getDisplayName());
            converted.setLore(meta.getLore());
            meta = converted;
        }
        this.type = type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

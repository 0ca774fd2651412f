package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Location;

/**
 * Stand-in for the game server's inventory: a row of slots, each keeping a copy of the stack it is
 * given.
 */
public class Inventory {
    private final ItemStack[] items;

    public Inventory(int size) {
        this.items = new ItemStack[size];
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null ? null : item.clone();
    }

    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each stack goes to the first empty slot; those that find none come back by their index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int slot = firstEmpty();
            if (slot == -1) {
                left.put(i, stacks[i]);
            } else {
                setItem(slot, stacks[i]);
            }
        }
        return left;
    }

    /**
     * An inventory made by Bukkit.createInventory belongs to no block, so it has no location.
     */
    public Location getLocation() {
        return null;
    }
}

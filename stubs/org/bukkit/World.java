package org.bukkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the game server's world: keeps the stacks dropped into it.
 */
public class World {
    public final List<ItemStack> dropped = new CopyOnWriteArrayList<>();

    public void dropItem(Location location, ItemStack item) {
        dropped.add(item.clone());
    }
}

package org.bukkit.event.inventory;

/**
 * Stand-in for the game server's inventory types.
 */
public enum InventoryType {
    CHEST,
    PLAYER
}

package org.bukkit.inventory;

/**
 * Stand-in for the game server's item flags.
 */
public enum ItemFlag {
    HIDE_ATTRIBUTES
}

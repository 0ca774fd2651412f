package org.bukkit;

/**
 * Stand-in for the game server's item types.
 */
public enum Material {
    PLAYER_HEAD,
    STONE
}

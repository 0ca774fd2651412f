package org.bukkit.entity;

/**
 * Stand-in for the game server's entity types.
 */
public enum EntityType {
    COW,
    ZOMBIE
}

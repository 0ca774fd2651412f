package org.bukkit;

/**
 * Stand-in for the game server's sounds.
 */
public enum Sound {
    BLOCK_NOTE_BLOCK_BASS,
    BLOCK_NOTE_BLOCK_HAT,
    ENTITY_VILLAGER_NO
}

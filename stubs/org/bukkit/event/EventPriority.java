package org.bukkit.event;

/**
 * Stand-in for the game server's handler order: first to last, MONITOR only watching the outcome.
 */
public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}

package org.bukkit.event;

/**
 * Stand-in for the game server's listener marker: its @EventHandler methods receive events.
 */
public interface Listener {
}

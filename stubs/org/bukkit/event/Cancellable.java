package org.bukkit.event;

/**
 * Stand-in for the game server's cancellable event.
 */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}

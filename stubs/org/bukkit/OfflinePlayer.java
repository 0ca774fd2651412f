package org.bukkit;

import java.util.UUID;

/**
 * Stand-in for the game server's player record, online or not.
 */
public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();
}

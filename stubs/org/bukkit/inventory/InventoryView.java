package org.bukkit.inventory;

import org.bukkit.entity.Player;

/**
 * Stand-in for the game server's view a player has open; closing it is noted in what the player
 * received.
 */
public class InventoryView {
    private final Player player;

    public InventoryView(Player player) {
        this.player = player;
    }

    public void close() {
        player.received.add("close");
    }
}

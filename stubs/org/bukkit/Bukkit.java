package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the game server's static entry point: hands each call on to the running
 * StandInServer.
 */
public final class Bukkit {
    static StandInServer server;

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    /**
     * Only players joined in this run are listed, unlike the server, which also lists past
     * players.
     */
    public static OfflinePlayer[] getOfflinePlayers() {
        return server.players.values().toArray(new OfflinePlayer[0]);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(size);
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }
}

package me.selsarel.lands;

import java.util.ArrayList;

import me.selsarel.lands.api.events.BroadcastEvent;
import me.selsarel.lands.api.events.LandChatEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the land plugin: fires its broadcast and land chat events when the server console
 * asks, with & colour codes translated.
 */
public final class Lands extends JavaPlugin {

    @Override
    public void onEnable() {
        getLogger().info("Stand-in ready: broadcast and landchat fire its events.");
    }

    @Override
    public void onDisable() {
        getLogger().info("Stand-in stopped.");
    }

    public void broadcast(String text) {
        Bukkit.getPluginManager().callEvent(new BroadcastEvent(ChatColor.translateAlternateColorCodes('&', text)));
    }

    /**
     * Every online player receives the land chat, the sender too.
     */
    public void landChat(Player sender, String text) {
        Bukkit.getPluginManager().callEvent(new LandChatEvent(sender, new ArrayList<>(Bukkit.getOnlinePlayers()), ChatColor.translateAlternateColorCodes('&', text)));
    }
}

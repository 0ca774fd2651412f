package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * Stand-in for the game server's online player. What reaches the player is kept in received, one
 * entry each, led by the way it came ("chat: ", "action_bar: ", "title: ", "sound: ", "close").
 */
public class Player implements OfflinePlayer, CommandSender {
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Set<String> permissions = new HashSet<>();
    /**
     * Each player has a world of its own here, so two players never share one, while players in
     * the same world on the server share it.
     */
    private final Location location = new Location(new World());
    private final String name;
    private final UUID uuid;

    /**
     * Offline-mode id: derived from the name alone.
     */
    public Player(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        received.add("chat: " + message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        received.add("title: " + title + " | " + subtitle + " " + fadeIn + "/" + stay + "/" + fadeOut);
    }

    /**
     * The set starts empty and nothing here adds to it, so every check is false, while Bukkit also
     * grants default permissions such as those of operators.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission.toLowerCase());
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return permissions.stream().map(PermissionAttachmentInfo::new).collect(Collectors.toSet());
    }

    public InventoryView getOpenInventory() {
        return new InventoryView(this);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        received.add("sound: " + sound);
    }

    public Location getLocation() {
        return location;
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            received.add(type.name().toLowerCase() + ": " + BaseComponent.toPlainText(components));
        }
    }
}

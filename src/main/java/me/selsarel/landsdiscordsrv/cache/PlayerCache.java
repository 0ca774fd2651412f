/*
 * Keeps a thread-safe map from player UUID to PlayerHead, so names, head items and texture values
 * can be read without fetching anything at lookup time. Building the task registers it with the
 * internal timer and fills the map from every offline player the server knows. Each run then adds
 * online players not yet cached and asks every cached entry to fetch its profile. Lookups that
 * miss return a shared placeholder entry named "Steve" instead of null.
 */
package me.selsarel.landsdiscordsrv.cache;

import com.sun.istack.internal.NotNull;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import me.selsarel.landsdiscordsrv.tasks.InternalTimer;
import me.selsarel.landsdiscordsrv.tasks.PluginTimerTask;
import me.selsarel.landsdiscordsrv.tasks.TimerManager;
import me.selsarel.landsdiscordsrv.language.title.PlayerHead;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public final class PlayerCache extends PluginTimerTask {
    private static ConcurrentHashMap<UUID, PlayerHead> players = new ConcurrentHashMap<>();
    /**
     * Placeholder returned on every miss; its UUID is generated randomly when the class loads, so
     * it differs from one server start to the next.
     */
    private static PlayerHead defaultData = new PlayerHead(UUID.randomUUID(), "Steve");

    private PlayerCache(Plugin plugin) {
        super(plugin, 1000, 15000);

        /*
        Register as a internal timer task.
         */
        InternalTimer timer = TimerManager.getTimer(true);
        timer.addTask(this, true);

        for (OfflinePlayer offlinePlayer : Bukkit.getOfflinePlayers()) {
            UUID uuid = offlinePlayer.getUniqueId();

            // Skips UUIDs already cached, so an existing PlayerHead and whatever it has fetched is
            // not replaced by a fresh one.
            if (!players.containsKey(uuid)) {
                putPlayer(uuid, offlinePlayer.getName());
            }
        }
    }

    public static void addPlayer(Player player) {
        UUID uuid = player.getUniqueId();

        if (players.containsKey(uuid)) {
            return;
        }

        putPlayer(uuid, player.getName());
    }

    private static void putPlayer(UUID uuid, String name) {
        players.put(uuid, new PlayerHead(uuid, name));
    }

    @Override
    public final void run() {
        // Online players are added first, so players who joined since the last run get their
        // profile fetched in this same pass.
        for (Player player : Bukkit.getOnlinePlayers()) {
            addPlayer(player);
        }

        for (PlayerHead data : players.values()) {
            data.fetchProfile();
        }
    }

    private @NotNull
    static PlayerHead getData(UUID uuid) {
        return players.getOrDefault(uuid, defaultData);
    }

    private @NotNull
    static String getName(UUID uuid) {
        PlayerHead player = players.get(uuid);
        return player != null ? player.getName() : defaultData.getName();
    }

    private @NotNull
    static ItemStack getHead(UUID uuid) {
        PlayerHead player = players.get(uuid);
        return player != null ? player.getItem() : defaultData.getItem();
    }

    private @NotNull
    static String getTextureValue(UUID uuid) {
        PlayerHead player = players.get(uuid);
        return player != null ? player.getTextures() : defaultData.getTextures();
    }

    private @NotNull
    static UUID getUuidByName(String findName) {
        // Case-insensitive linear scan, so "steve" matches a cached "Steve". If two cached names
        // differ only by case, which one wins depends on ConcurrentHashMap iteration order, which
        // is not defined.
        for (PlayerHead data : players.values()) {
            if (data.getName().equalsIgnoreCase(findName)) {
                return data.getUuid();
            }
        }

        // A miss yields the placeholder's random UUID, not null.
        return defaultData.getUuid();
    }

    @Nullable
    private static UUID findUuidByName(String findName, boolean force) {
        for (PlayerHead data : players.values()) {
            if (data.getName().equalsIgnoreCase(findName)) {
                return data.getUuid();
            }
        }

        return defaultData.getUuid();
    }
}

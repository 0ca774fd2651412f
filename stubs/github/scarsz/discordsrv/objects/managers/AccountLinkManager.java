package github.scarsz.discordsrv.objects.managers;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Stand-in for the chat bridge's account links: player name to chat user id.
 */
public class AccountLinkManager {
    private final Map<String, String> links;

    public AccountLinkManager(Map<String, String> links) {
        this.links = links;
    }

    /**
     * Null for a player the server does not know or who has no link.
     */
    public String getDiscordId(UUID uuid) {
        for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
            if (player.getUniqueId().equals(uuid)) {
                return links.get(player.getName());
            }
        }
        return null;
    }
}

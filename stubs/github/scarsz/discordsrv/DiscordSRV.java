package github.scarsz.discordsrv;

import github.scarsz.discordsrv.dependencies.jda.api.JDA;
import github.scarsz.discordsrv.objects.managers.AccountLinkManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the chat bridge plugin and the chat service behind it, kept in memory. Channels,
 * users and links come from config.yml in its own data folder, never from a classpath resource:
 * the config.yml there is the relay plugin's.
 */
public class DiscordSRV extends JavaPlugin {
    public static boolean isReady;
    private static DiscordSRV plugin;
    private JDA jda;
    private AccountLinkManager accountLinkManager;

    public static DiscordSRV getPlugin() {
        return plugin;
    }

    @Override
    public void onEnable() {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
        List<String> channels = config.getStringList("channels");
        List<String> users = config.getStringList("users");
        jda = new JDA(channels, users);
        Map<String, String> links = new HashMap<>();
        ConfigurationSection linked = config.getConfigurationSection("linked");
        if (linked != null) {
            linked.getKeys(false).forEach(player -> links.put(player, linked.getString(player)));
        }
        accountLinkManager = new AccountLinkManager(links);
        getLogger().info("Chat service stand-in: channels " + channels + ", users " + users + ", links " + links);
        plugin = this;
        isReady = true;
    }

    @Override
    public void onDisable() {
        isReady = false;
    }

    public JDA getJda() {
        return jda;
    }

    public AccountLinkManager getAccountLinkManager() {
        return accountLinkManager;
    }
}

package me.selsarel.landsdiscordsrv;

import github.scarsz.discordsrv.DiscordSRV;
import github.scarsz.discordsrv.dependencies.jda.api.JDA;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;

import me.selsarel.landsdiscordsrv.message.config.Config;
import me.selsarel.landsdiscordsrv.module.ChatListener;
import me.selsarel.landsdiscordsrv.module.DiscordModule;
import me.selsarel.landsdiscordsrv.registry.ChannelGroupRegistry;
import me.selsarel.landsdiscordsrv.tasks.TimerManager;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class LandsDiscordSRV extends JavaPlugin {

    public Config config;
    private JDA jda;
    private static LandsDiscordSRV instance;
    private BukkitTask task;
    private ChannelGroupRegistry registry;
    private final Collection<Listener> listeners = new ArrayList<>();

    @Override
    public void onEnable() {
        // Set first: log, getInstance and ChannelGroup all read this static field, and log
        // throws NullPointerException while it is null.
        instance = this;
        config = new Config(this);
        // The registry must exist before any ChannelGroup is built, because the ChannelGroup
        // constructor registers with it.
        registry = new ChannelGroupRegistry();

        // Check the required plugins one tick after enabling.
        Bukkit.getScheduler().runTaskLater(this, () -> {
            // Checking for plugins needed for this plugin.
            for (String requiredPlugin : new String[]{"Lands", "DiscordSRV"}) {
                // Checked one tick after enabling, so plugins that load after this one are already
                // enabled.
                if (!Bukkit.getPluginManager().isPluginEnabled(requiredPlugin)) {
                    log(Level.WARNING, requiredPlugin + " is not installed. Please install it first: https://plugins.example/resources/53313/");

                    log(Level.WARNING, "Disabling " + this.getName() + ".");
                    Bukkit.getPluginManager().disablePlugin(this);
                    return;
                }
            }

            // wait until DiscordSRV is ready
            task = Bukkit.getScheduler().runTaskTimer(this, () -> {
                // Polled every 20 ticks on the main thread, so loadDiscordSrv and its listener
                // registration run there. The timer cancels itself after the first load.
                if (DiscordSRV.isReady) {
                    loadDiscordSrv();
                    task.cancel();
                }
            }, 20, 20);
        }, 1);
    }

    private void loadDiscordSrv() {
        log(Level.INFO, "Loading plugin.");

        try {
            // Any Throwable from DiscordSRV is caught here, including linkage errors when its
            // classes are absent.
            jda = DiscordSRV.getPlugin().getJda();
        } catch (Throwable e) {
            log(Level.WARNING, "DiscordSRV is not installed or configured properly.");
            log(Level.WARNING, "Disabling plugin.");
            e.printStackTrace();
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        this.registerListener(new ChatListener());

        log(Level.INFO, "Successfully enabled.");
    }

    @Override
    public void onDisable() {
        // Removes every listener this plugin registered, ChatListener included, and stops its
        // timed tasks.
        HandlerList.unregisterAll(this);
        TimerManager.shutdownTasks(this);
    }

    /**
     * Every listener passed here must be a DiscordModule. Anything else throws ClassCastException
     * before it is registered.
     */
    private void registerListener(Listener listener) {

        ((DiscordModule) listener).isEnabled();

        Bukkit.getPluginManager().registerEvents(listener, this);
        listeners.add(listener);
    }

    public static LandsDiscordSRV getInstance() {
        return instance;
    }

    public final JDA getJda() {
        return jda;
    }

    /**
     * Usable only after onEnable has set instance.
     */
    public static void log(Level level, String text) {
        instance.getLogger().log(level, text);
    }

    public final ChannelGroupRegistry getRegistry() {
        return registry;
    }
}

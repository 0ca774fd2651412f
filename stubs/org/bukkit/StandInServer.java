/*
 * Runs the server loop: main takes the folder and each --without name, a daemon thread queues
 * console lines until input ends, and the main thread runs the queued commands and then one
 * scheduler tick, sleeping a fixed 50 ms between passes.
 */
package org.bukkit;

import github.scarsz.discordsrv.DiscordSRV;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import me.selsarel.lands.Lands;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The stand-in game server, the start: enables the stand-in Lands and DiscordSRV, loads the plugin
 * named in plugin.yml as the host does, runs 20 ticks a second and takes console commands.
 * Usage: StandInServer [folder] [--without Lands|DiscordSRV]...
 */
public final class StandInServer {
    private static final String COMMANDS = "Commands: join <player> | broadcast <text> | landchat <player> <text> | stop";

    final BukkitScheduler scheduler = new BukkitScheduler();
    final PluginManager pluginManager = new PluginManager();
    final Map<String, Player> players = new LinkedHashMap<>();
    final CommandSender console = message -> Logger.getLogger("").info(message);
    /**
     * Every line printed, as printed.
     */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final File folder;
    private final Collection<String> without;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private Lands lands;

    public StandInServer(File folder, Collection<String> without) {
        this.folder = folder;
        this.without = without;
        Bukkit.server = this;
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new StreamHandler(System.out, new Formatter() {
            @Override
            public String format(LogRecord record) {
                String name = record.getLoggerName();
                String line = (name.isEmpty() ? "" : "[" + name + "] ") + (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + record.getMessage();
                log.add(line);
                return line + System.lineSeparator();
            }
        }) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        });
    }

    /**
     * Enables the stand-ins that are not left out, then the plugin of plugin.yml with
     * plugins/<name>/ as its data folder.
     */
    public void start() throws ReflectiveOperationException {
        if (!without.contains("Lands")) {
            enable(lands = new Lands(), "Lands");
        }
        if (!without.contains("DiscordSRV")) {
            enable(new DiscordSRV(), "DiscordSRV");
        }
        YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        // Unlike Bukkit, the plugin class comes from this same class loader rather than a class
        // loader of its own.
        enable((JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance(), description.getString("name"));
    }

    private void enable(JavaPlugin plugin, String name) {
        plugin.init(name, new File(folder, "plugins/" + name));
        plugins.add(plugin);
        pluginManager.enablePlugin(plugin);
    }

    public void tick() {
        scheduler.tick();
    }

    /**
     * Runs one console line; false once the server has stopped.
     */
    public boolean command(String line) {
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            // Players exist only by this command: "join" adds one by name, a second join of that
            // name changes nothing, and nobody ever leaves.
            case "join" -> players.putIfAbsent(rest, new Player(rest));
            case "broadcast" -> {
                if (lands == null) {
                    console.sendMessage("Lands is not running.");
                } else {
                    lands.broadcast(rest);
                }
            }
            case "landchat" -> {
                String[] chat = rest.split(" ", 2);
                Player sender = players.get(chat[0]);
                if (sender == null || lands == null) {
                    console.sendMessage(chat[0] + " is not online, or Lands is not running.");
                } else {
                    lands.landChat(sender, chat.length > 1 ? chat[1] : "");
                }
            }
            case "stop" -> {
                for (int i = plugins.size() - 1; i >= 0; i--) {
                    pluginManager.disablePlugin(plugins.get(i));
                }
                return false;
            }
            default -> console.sendMessage(COMMANDS);
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        String folder = "run";
        List<String> without = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--without") && i + 1 < args.length) {
                without.add(args[++i]);
            } else {
                folder = args[i];
            }
        }
        StandInServer server = new StandInServer(new File(folder), without);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The end of the console input stops the server.
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        server.start();
        server.console.sendMessage(COMMANDS);
        // Unlike the real server, the time spent on work is not made up, so passes run less than
        // 20 times a second.
        for (boolean running = true; running; Thread.sleep(50)) {
            for (String line = lines.poll(); line != null && running; line = lines.poll()) {
                running = server.command(line);
            }
            if (running) {
                server.tick();
            }
        }
    }
}

/*
 * Runs the relay as players and admins would, starting a StandInServer in a fresh folder for each
 * test and advancing it tick by tick. start writes the chat bridge's config, can leave named
 * plugins out, and ticks past the point where the relay loads. Tests write the relay's own config
 * first when they need one, then issue server commands and compare what the bridge delivered with
 * the server log. The server is stopped after every test.
 */
package me.selsarel.landsdiscordsrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import github.scarsz.discordsrv.DiscordSRV;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.selsarel.lands.api.events.BroadcastEvent;
import me.selsarel.lands.api.events.LandChatEvent;
import me.selsarel.landsdiscordsrv.tasks.PluginTimerTask;
import me.selsarel.landsdiscordsrv.tasks.TimerManager;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The relay's jobs through the stand-in server, driven in-process, and the rules they rest on.
 */
class ServerJobsTest {
    /**
     * Channels 1001 and 1002 and users 2001 and 2002 exist. Alex and Sam are linked to existing
     * users, but Kim is linked to 9999, which is not a known user.
     */
    private static final String SERVICE = "channels: ['1001', '1002']\nusers: ['2001', '2002']\nlinked:\n  Alex: '2001'\n  Sam: '2002'\n  Kim: '9999'\n";

    @TempDir
    Path folder;
    private StandInServer server;

    /**
     * Every test must have assigned server, either through start or directly, before this runs.
     */
    @AfterEach
    void stop() {
        server.command("stop");
    }

    private Path pluginConfig() {
        return folder.resolve("plugins/LandsDiscordSRV/config.yml");
    }

    private void writeConfig(String text) throws IOException {
        Files.createDirectories(pluginConfig().getParent());
        Files.writeString(pluginConfig(), text);
    }

    /**
     * Each name given is a plugin left off the server, as the missing-plugin test does with Lands
     * or DiscordSRV.
     */
    private void start(String... without) throws Exception {
        Files.createDirectories(folder.resolve("plugins/DiscordSRV"));
        Files.writeString(folder.resolve("plugins/DiscordSRV/config.yml"), SERVICE);
        server = new StandInServer(folder.toFile(), List.of(without));
        server.start();
        // Twenty-five ticks is past the 21st tick, on which the relay loads.
        ticks(25);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    private List<String> delivered() {
        return DiscordSRV.getPlugin().getJda().delivered;
    }

    private static String channels(String... ids) {
        // For example, channels("1001", "1002") gives "channels:\n  announcements_list:\n    -
        // '1001'\n    - '1002'\n".
        return "channels:\n  announcements_list:\n" + Stream.of(ids).map(id -> "    - '" + id + "'\n").collect(Collectors.joining());
    }

    @Test
    void firstStartWritesDefaultConfigAndLoadsOnceDiscordIsReady() throws Exception {
        Files.createDirectories(folder.resolve("plugins/DiscordSRV"));
        server = new StandInServer(folder.toFile(), List.of());
        server.start();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            // No relay config existed beforehand, so start writes the bundled config.yml byte for
            // byte.
            assertEquals(new String(in.readAllBytes()), Files.readString(pluginConfig()));
        }
        ticks(20);
        // Loading waits until tick 21. The default channel id is unknown to the bridge, so a
        // warning follows.
        assertFalse(server.log.contains("[LandsDiscordSRV] Loading plugin."));
        ticks(1);
        assertTrue(server.log.containsAll(List.of("[LandsDiscordSRV] Loading plugin.",
                "[LandsDiscordSRV] WARNING: Channel does not exist: 000000000000000000 Announcements wont work for this channel. Please edit: channels.announcements",
                "[LandsDiscordSRV] Successfully enabled.")));
    }

    @Test
    void restartKeepsTheUsersChannelsAndSwitch() throws Exception {
        writeConfig(channels("1002") + "land-chat:\n  send-message-to-linked: false\n");
        start();
        // The merge keeps the user's channel list and switch in the file.
        assertTrue(Files.readString(pluginConfig()).contains("    - '1002'\n"));
        assertTrue(Files.readString(pluginConfig()).contains("  send-message-to-linked: false"));
        server.command("join Alex");
        server.command("join Sam");
        server.command("broadcast news");
        server.command("landchat Alex hello");
        // Only 1002 gets the broadcast. With send-message-to-linked off, Alex's land chat sends no
        // DM, even though Sam is online and linked.
        assertEquals(List.of("#1002: news"), delivered());
    }

    @Test
    void mergeKeepsAListUnderAListKeyAndAddsMissingDefaults() throws Exception {
        writeConfig(channels("1001", "1002"));
        start();
        String merged = Files.readString(pluginConfig());
        // The list stays under its key and is followed by the land-chat section. The missing
        // switch is added with its default and logged.
        assertTrue(merged.contains("announcements_list:\n    - '1001'\n    - '1002'\nland-chat:"), merged);
        assertTrue(merged.contains("  send-message-to-linked: true"));
        assertTrue(server.log.contains("[LandsDiscordSRV] [Config] Added new value to config: send-message-to-linked:true"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"Lands", "DiscordSRV"})
    void aMissingPluginDisablesTheRelay(String missing) throws Exception {
        writeConfig(channels("1001"));
        start(missing);
        ticks(40);
        assertTrue(server.log.contains("[LandsDiscordSRV] WARNING: " + missing + " is not installed. Please install it first: https://plugins.example/resources/53313/"));
        assertTrue(server.log.contains("[LandsDiscordSRV] WARNING: Disabling LandsDiscordSRV."));
        assertFalse(server.log.contains("[LandsDiscordSRV] Loading plugin."));
        assertFalse(Bukkit.getPluginManager().isPluginEnabled("LandsDiscordSRV"));
        if (missing.equals("Lands")) {
            // With Lands missing the event is fired directly, and nothing is delivered.
            Bukkit.getPluginManager().callEvent(new BroadcastEvent("news"));
            assertEquals(List.of(), delivered());
        }
    }

    @Test
    void broadcastReachesEveryKnownAnnouncementChannel() throws Exception {
        writeConfig(channels("1001", "5555", "1002"));
        start();
        // Colour codes are removed, giving "Land news".
        server.command("broadcast &aLand &lnews");
        // The unknown 5555 is skipped with a warning, and the known channels receive the broadcast
        // in config order.
        assertEquals(List.of("#1001: Land news", "#1002: Land news"), delivered());
        assertTrue(server.log.contains("[LandsDiscordSRV] WARNING: Channel does not exist: 5555 Announcements wont work for this channel. Please edit: channels.announcements"));
    }

    @Test
    void landChatReachesLinkedKnownRecipientsButTheSender() throws Exception {
        start();
        for (String player : new String[]{"Alex", "Sam", "Lee", "Kim"}) {
            server.command("join " + player);
        }
        server.command("landchat Alex &cHi &oall");
        // Alex sends. Sam is linked to a known user, Lee has no link, and Kim's link points to an
        // unknown user, so only 2002 gets a DM, with its colour codes removed.
        assertEquals(List.of("DM @2002: Hi all"), delivered());
    }

    /**
     * A land chat that another plugin cancels is not forwarded.
     */
    @Test
    void cancelledLandChatIsNotForwarded() throws Exception {
        start();
        server.command("join Alex");
        server.command("join Sam");
        // The listener is registered after the relay has loaded, under the relay plugin itself.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void cancel(LandChatEvent event) {
                event.setCancelled(true);
            }
        }, LandsDiscordSRV.getInstance());
        server.command("landchat Alex hi");
        assertEquals(List.of(), delivered());
    }

    @Test
    void stopDisablesThePluginAndRemovesItsListenerAndTimedTasks() throws Exception {
        start();
        PluginTimerTask task = new PluginTimerTask(LandsDiscordSRV.getInstance(), 60000, 60000) {
            @Override
            public void run() {
            }
        };
        TimerManager.getTimer(true).addTask(task, true);
        // The stop command's result is false. The test then checks that the task was cancelled,
        // the plugin is disabled, and a later broadcast reaches nothing.
        assertFalse(server.command("stop"));
        assertNull(task.timer);
        assertFalse(Bukkit.getPluginManager().isPluginEnabled("LandsDiscordSRV"));
        Bukkit.getPluginManager().callEvent(new BroadcastEvent("late"));
        assertEquals(List.of(), delivered());
    }
}

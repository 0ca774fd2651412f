/*
 * Exercises the relay's public classes directly, without a running plugin unless a test starts a
 * StandInServer. Shared static state is set up once when the class loads: every https request goes
 * to a local handler that records the URL and answers with whatever sessionAnswer currently holds.
 * Each test gets its own temporary folder, which serves as the server root or as a plugin's data
 * folder. The timer tests share TimerManager's timers, so each one cancels the tasks it added
 * before it returns.
 */
package me.selsarel.landsdiscordsrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import github.scarsz.discordsrv.DiscordSRV;
import github.scarsz.discordsrv.dependencies.jda.api.JDA;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.selsarel.lands.Lands;
import me.selsarel.landsdiscordsrv.group.ChannelGroup;
import me.selsarel.landsdiscordsrv.gui.GuiConfig;
import me.selsarel.landsdiscordsrv.gui.InventoryMenu;
import me.selsarel.landsdiscordsrv.gui.SkullUtil;
import me.selsarel.landsdiscordsrv.gui.button.Button;
import me.selsarel.landsdiscordsrv.gui.button.DropButton;
import me.selsarel.landsdiscordsrv.gui.button.FillerButton;
import me.selsarel.landsdiscordsrv.gui.button.FirstSlotButton;
import me.selsarel.landsdiscordsrv.gui.button.RangeButton;
import me.selsarel.landsdiscordsrv.gui.button.SingleItemButton;
import me.selsarel.landsdiscordsrv.gui.menu.PagedMenu;
import me.selsarel.landsdiscordsrv.gui.menu.SimpleMenu;
import me.selsarel.landsdiscordsrv.language.MessageSender;
import me.selsarel.landsdiscordsrv.language.actionbar.ActionBarMessage;
import me.selsarel.landsdiscordsrv.language.actionbar.ChatMessage;
import me.selsarel.landsdiscordsrv.language.title.PlayerHead;
import me.selsarel.landsdiscordsrv.language.title.ReaderUtil;
import me.selsarel.landsdiscordsrv.language.title.TitleMessage;
import me.selsarel.landsdiscordsrv.message.Message;
import me.selsarel.landsdiscordsrv.message.config.Config;
import me.selsarel.landsdiscordsrv.profiles.PlayerSkin;
import me.selsarel.landsdiscordsrv.tasks.BukkitTimedTask;
import me.selsarel.landsdiscordsrv.tasks.InternalTimer;
import me.selsarel.landsdiscordsrv.tasks.PluginTimerTask;
import me.selsarel.landsdiscordsrv.tasks.TimerManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The public classes called as a caller would, and the rules they rest on.
 */
class PublicClassesTest {
    /**
     * What the session server answers in place of the real one; null fails the request.
     */
    private static String sessionAnswer;
    /**
     * Holds every https URL connected to since the class loaded and is never cleared, so tests
     * check it with contains rather than with equality.
     */
    private static final List<String> requested = new ArrayList<>();

    static {
        // A URL stream handler factory can be installed only once per JVM, which is why this runs
        // in the static initializer. Returning null for any other protocol leaves those protocols
        // on the JDK's default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                        // Records the URL on every connect, including the one that getInputStream
                        // makes itself, so a request is logged even when its answer then fails.
                        requested.add(url.toString());
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        connect();
                        // A null answer becomes an IOException, which callers see as an
                        // unreachable server. Any other value, the empty string included, is
                        // returned as UTF-8 bytes.
                        if (sessionAnswer == null) {
                            throw new IOException("session server unreachable");
                        }
                        return new ByteArrayInputStream(sessionAnswer.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    @TempDir
    Path folder;

    @Test
    void channelGroupTakesTheNextIdAndBroadcastsToEachChannelOnce() throws Exception {
        // The chat bridge plugin reads its channels from this file in its own data folder, so the
        // file must exist before the server starts.
        Files.createDirectories(folder.resolve("plugins/DiscordSRV"));
        Files.writeString(folder.resolve("plugins/DiscordSRV/config.yml"), "channels: ['1001', '1002']\n");
        StandInServer server = new StandInServer(folder.toFile(), List.of());
        server.start();
        // ServerJobsTest shows the relay loads only on the 21st tick, so this is the fewest ticks
        // after which the registry and JDA used below are ready.
        for (int i = 0; i < 21; i++) {
            server.tick();
        }
        JDA jda = DiscordSRV.getPlugin().getJda();
        ChannelGroup group = new ChannelGroup();
        // The first group created in a fresh server gets id 1.
        assertEquals(1, group.getId());
        group.addChannel(jda.getTextChannelById("1001"));
        // 1001 is added twice, yet the broadcast below delivers to it only once, so a duplicate
        // channel is dropped.
        group.addChannel(jda.getTextChannelById("1001"));
        group.addChannel(jda.getTextChannelById("1002"));
        group.broadcast("hello");
        assertEquals(List.of("#1001: hello", "#1002: hello"), jda.delivered);
        // The constructor alone registers the group, since nothing else adds it to the registry
        // before this lookup.
        assertSame(group, LandsDiscordSRV.getInstance().getRegistry().getChannelGroup(group.getId()));
        server.command("stop");
    }

    @Test
    void messagesReachAPlayerInTheirOwnWay() {
        Player player = new Player("Alex");
        // Each message kind leaves one entry on the player, prefixed with how it arrived: chat,
        // action bar or title.
        new Message("Hi {p}").sendMessage(player, "{p}", "Alex");
        new ChatMessage("{a} and {b}").sendMessage((CommandSender) player, new String[]{"{a}", "{b}"}, new String[]{"x", "y"});
        new ActionBarMessage("Bar {p}").sendMessage(player, "{p}", "Alex");
        // Written with its full name because two classes named TitleMessage exist and only the one
        // in the title package is imported. Both kinds show the same 15/45/5 timing in their
        // recorded lines.
        new me.selsarel.landsdiscordsrv.language.actionbar.TitleMessage("T {p}", "S {p}").sendMessage(player, "{p}", "Alex");
        new TitleMessage("T {a}", "S {b}").sendMessage((CommandSender) player, new String[]{"{a}", "{b}"}, new String[]{"x", "y"});
        assertEquals(List.of("chat: Hi Alex", "chat: x and y", "action_bar: Bar Alex", "title: T Alex | S Alex 15/45/5", "title: T x | S y 15/45/5"), player.received);
    }

    /**
     * The console has no action bar or title screen: each kind gives it one plain line.
     */
    @Test
    void messagesReachTheConsoleAsOnePlainLine() {
        List<String> lines = new ArrayList<>();
        // The console is built from a lambda, so whatever it receives lands in lines in call
        // order.
        CommandSender console = lines::add;
        MessageSender[] senders = {new Message("M {p}"), new ChatMessage("C {p}"), new ActionBarMessage("A {p}"),
                new me.selsarel.landsdiscordsrv.language.actionbar.TitleMessage("T {p}", "S"), new TitleMessage("T", "S {p}")};
        for (MessageSender sender : senders) {
            // The placeholder is left as written here, the single pair replaces it with x, and the
            // arrays replace it with y.
            sender.sendMessage(console);
            sender.sendMessage(console, "{p}", "x");
            sender.sendMessage(console, new String[]{"{p}"}, new String[]{"y"});
            // getMessage returns the unreplaced template, while formatMessage returns a copy with
            // the replacements made. For a title both parts are joined with one space, giving "T
            // {p} S / T z S".
            lines.add(sender.getMessage() + " / " + sender.formatMessage(new String[]{"{p}"}, new String[]{"z"}));
        }
        assertEquals(List.of("M {p}", "M x", "M y", "M {p} / M z", "C {p}", "C x", "C y", "C {p} / C z",
                "A {p}", "A x", "A y", "A {p} / A z", "T {p} S", "T x S", "T y S", "T {p} S / T z S",
                "T S {p}", "T S x", "T S y", "T S {p} / T S z"), lines);
    }

    private static String name(Inventory inventory, int slot) {
        // Throws if the slot is empty, so the tests check empty slots with assertNull instead.
        return inventory.getItem(slot).getItemMeta().getDisplayName();
    }

    @Test
    void buttonsFillTheirSlots() {
        Inventory inventory = Bukkit.createInventory(null, 27, "menu");
        // Neither this button nor the DropButton takes a slot. In this run FirstSlotButton fills
        // slot 0 even though it is disabled, and the DropButton lands in slot 1.
        new FirstSlotButton("first", false, new ItemStack(Material.STONE), "First", List.of(), null).fillInventory(inventory);
        new DropButton("drop", true, new ItemStack(Material.STONE), "Drop", List.of(), null).fillInventory(inventory);
        new SingleItemButton("single", true, 2, new ItemStack(Material.STONE), "Single", List.of(), null).fillInventory(inventory);
        // A disabled SingleItemButton leaves its slot empty.
        new SingleItemButton("off", false, 3, new ItemStack(Material.STONE), "Off", List.of(), null).fillInventory(inventory);
        // The range includes both ends: 4 to 6 fills three slots.
        new RangeButton("range", true, 4, 6, new ItemStack(Material.STONE), "Range", List.of(), null).fillInventory(inventory);
        // Filler items get a single space as their name, and a disabled filler fills neither slot.
        new FillerButton("filler", true, 8, 9, new ItemStack(Material.STONE), null).fillInventory(inventory);
        new FillerButton("filler-off", false, 10, 11, new ItemStack(Material.STONE), null).fillInventory(inventory);
        // Its item lands at slot 12, and slot 7 stays empty, so the trailing 7 is not a slot.
        new Button("flexible", true, 12, new ItemStack(Material.STONE), "Flexible", List.of(), 7).fillInventory(inventory);
        assertEquals(List.of("First", "Drop", "Single"), List.of(name(inventory, 0), name(inventory, 1), name(inventory, 2)));
        assertNull(inventory.getItem(3));
        assertEquals(List.of("Range", "Range", "Range"), List.of(name(inventory, 4), name(inventory, 5), name(inventory, 6)));
        assertNull(inventory.getItem(7));
        assertEquals(List.of(" ", " "), List.of(name(inventory, 8), name(inventory, 9)));
        assertNull(inventory.getItem(10));
        assertNull(inventory.getItem(11));
        assertEquals("Flexible", name(inventory, 12));
    }

    @Test
    void buttonsReplacePlaceholdersAndHooksForOnePlacement() throws Exception {
        Inventory inventory = Bukkit.createInventory(null, 9, "menu");
        // The button's own slot is 0. The lore holds a placeholder, an empty line and the
        // %members% hook.
        Button button = new Button("info", true, 0, new ItemStack(Material.STONE), "Land {name}", List.of("Owner {owner}", "", "%members%"), null);
        // Replaces {name} in the name and {owner} in the lore for slot 1 only. The hook line stays
        // as written because no hook is passed.
        button.setItem(inventory, 1, button.item, new String[]{"{name}"}, new String[]{"Home"}, new String[]{"{owner}"}, new String[]{"Alex"});
        // With the hook and the two names, both slots 2 and 3 get a five-line lore: "Owner
        // {owner}", "Sam", "Kim", "", "". {owner} stays because the lore replacements are null.
        button.applyItemRange(inventory, 2, 3, button.item, null, null, null, null, "%members%", List.of("Sam", "Kim"));
        // Slot 4 becomes a player head, while getMaterial below still reports STONE, so the
        // button's own item keeps its type.
        button.setMaterial(inventory, 4, Material.PLAYER_HEAD, null, null, null, null);
        // Acts on the button's own slot 0, which nothing else filled. The lore there reads "Owner
        // Sam", but the name keeps its {name} placeholder because no name replacement is given.
        button.updateLore(inventory, null, null, new String[]{"{owner}"}, new String[]{"Sam"});
        ItemMeta placed = inventory.getItem(1).getItemMeta();
        assertEquals("Land Home", placed.getDisplayName());
        assertEquals(List.of("Owner Alex", "", "%members%"), placed.getLore());
        assertEquals(List.of("Owner {owner}", "Sam", "Kim", "", ""), inventory.getItem(2).getItemMeta().getLore());
        assertEquals(inventory.getItem(2).getItemMeta().getLore(), inventory.getItem(3).getItemMeta().getLore());
        assertEquals(Material.PLAYER_HEAD, inventory.getItem(4).getType());
        assertEquals(Material.STONE, button.getMaterial());
        assertEquals(List.of("Land {name}", "Owner Sam"), List.of(name(inventory, 0), inventory.getItem(0).getItemMeta().getLore().get(0)));

        Button head = new Button("head", true, 5, Config.createSkull("texture-a"), "Head", List.of(), null);
        // Placing the skull button as stone at slot 6 does not remove the texture from the head
        // that fillInventory then puts at slot 5.
        head.setMaterial(inventory, 6, Material.STONE, null, null, null, null);
        head.fillInventory(inventory);
        assertEquals(Material.STONE, inventory.getItem(6).getType());
        assertEquals("texture-a", texture(inventory.getItem(5)));
    }

    @Test
    void inventoryMenuFindsButtonsByIdAndTheEnabledButtonAtASlot() {
        Button back = new Button("back", true, 0, new ItemStack(Material.STONE), "Back", List.of(), null);
        SingleItemButton close = new SingleItemButton("close", true, 1, new ItemStack(Material.STONE), "Close", List.of(), null);
        SingleItemButton hidden = new SingleItemButton("hidden", false, 2, new ItemStack(Material.STONE), "Hidden", List.of(), null);
        RangeButton list = new RangeButton("object", true, 3, 8, new ItemStack(Material.STONE), "Object", List.of(), null);
        // The maps are passed in order as flexible, static and list buttons, then two empty maps,
        // a size of 9 and a title.
        InventoryMenu menu = new InventoryMenu(Map.of("back", back), Map.of("close", close, "hidden", hidden), Map.of("object", list), Map.of(), Map.of(), 9, "Lands");
        // Looking up "BACK" finds the button stored as "back".
        assertSame(back, menu.getFlexible("BACK"));
        assertSame(close, menu.getStatic("close"));
        assertSame(list, menu.getList("object"));
        assertEquals("back", menu.getItemId(0));
        assertEquals("close", menu.getItemId(1));
        // Slot 2 holds a disabled button, so no id is returned for it.
        assertNull(menu.getItemId(2));
    }

    /**
     * A plugin whose resources, whatever their name, hold the given text.
     */
    private Plugin pluginServing(String resource) {
        // The Lands instance is named and given the temporary folder as its data folder before any
        // call is forwarded to it.
        Lands lands = new Lands();
        lands.init("Test", folder.toFile());
        // getResource returns a new stream on every call, so a resource can be read more than
        // once. Every other Plugin method is forwarded to lands.
        return (Plugin) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Plugin.class}, (proxy, method, args) ->
                method.getName().equals("getResource") ? new ByteArrayInputStream(resource.getBytes(StandardCharsets.UTF_8)) : method.invoke(lands, args));
    }

    /**
     * Slots in this file count from 1: close at 23 shows up at inventory index 22, next at 27 at
     * index 26, previous at 19 at index 18, and the settings close at 9 at index 8. general.none
     * supplies the text used when there is no previous page.
     */
    private static final String GUI = "gui:\n  lands:\n    title: Lands\n    size: 27\n    s:\n      close: {name: Close, material: STONE, slot: 23}\n"
            + "    f:\n      page_next: {name: Next, material: STONE, slot: 27, lore: ['{current} > {next}']}\n"
            + "      page_previous: {name: Previous, material: STONE, slot: 19, lore: ['{previous} < {current}']}\n"
            + "    l:\n      object: {name: Land, material: STONE, from: 11, to: 17}\n"
            + "  settings:\n    title: Settings\n    size: 9\n    s:\n      close: {name: Close, material: STONE, slot: 9}\n"
            + "general:\n  none: None\n";

    private static final class LandsMenu extends PagedMenu {
        LandsMenu(Player player, GuiConfig config) {
            super(player, null, null, config);
        }

        @Override
        public void loadPage() {
            // On the first page this gives a next lore of "1 > 2" and a previous lore of "None <
            // 1".
            updateNavigation(20, 0);
        }

        @Override
        public String getKey() {
            // The key selects the gui.lands section of the configuration.
            return "lands";
        }

        @Override
        public void onLoad() {
        }

        @Override
        public void onRefresh() {
        }
    }

    private static final class SettingsMenu extends SimpleMenu {
        SettingsMenu(Player player, GuiConfig config) {
            super(player, null, null, config);
        }

        @Override
        public String getKey() {
            // The key selects the gui.settings section, which defines only a close button.
            return "settings";
        }

        @Override
        public void onLoad() {
        }

        @Override
        public void onRefresh() {
        }
    }

    @Test
    void menusOpenFromTheGuiFileAndPageOn() throws Exception {
        new StandInServer(folder.toFile(), List.of());
        // The loading constructor is private; nothing in the plugin builds a GuiConfig yet.
        Constructor<GuiConfig> load = GuiConfig.class.getDeclaredConstructor(Plugin.class, String.class, String.class, int.class);
        load.setAccessible(true);
        // The served text is returned for any resource name, so the configuration is built from
        // GUI.
        GuiConfig config = load.newInstance(pluginServing(GUI), "Language", "en-US", 0);
        Player player = new Player("Alex");
        LandsMenu lands = new LandsMenu(player, config);
        lands.open(true);
        // Called after open so the navigation lore is filled in before it is read.
        lands.loadPage();
        assertEquals(List.of("Close", "1 > 2", "None < 1"), List.of(name(lands.inventory, 22),
                lands.inventory.getItem(26).getItemMeta().getLore().get(0), lands.inventory.getItem(18).getItemMeta().getLore().get(0)));
        // Both clicks report they were handled, and between them they leave exactly a sound
        // followed by a close on the player.
        assertTrue(lands.handleClick("page_next", InventoryType.CHEST));
        SettingsMenu settings = new SettingsMenu(player, config);
        settings.open(true);
        assertEquals("Close", name(settings.inventory, 8));
        // The settings menu defines no back button, yet this click is still handled.
        assertTrue(settings.handleClick("back", InventoryType.CHEST));
        assertEquals(List.of("sound: BLOCK_NOTE_BLOCK_HAT", "close"), player.received);
    }

    /**
     * Each section keeps its own value for a key that another section has too.
     */
    @Test
    void configMergeKeepsTheUsersValueInEachSection() throws Exception {
        // The user's file sits in the plugin's data folder, and its values are the opposite of the
        // served defaults.
        Files.writeString(folder.resolve("config.yml"), "first:\n  enabled: true\nsecond:\n  enabled: false\n");
        Config config = new Config(pluginServing("first:\n  enabled: false\nsecond:\n  enabled: true\n"));
        // Both user values survive the merge even though both sections share the key enabled.
        assertEquals(List.of(true, false), List.of(config.getBoolean("first.enabled"), config.getBoolean("second.enabled")));
    }

    private static String texture(ItemStack head) throws ReflectiveOperationException {
        Object meta = head.getItemMeta();
        // Reads the item meta's private profile field and returns the first textures value. It
        // throws if the item has no texture.
        Field field = meta.getClass().getDeclaredField("profile");
        field.setAccessible(true);
        return ((GameProfile) field.get(meta)).getProperties().get("textures").iterator().next().getValue();
    }

    @Test
    void headsCarryTheirTexture() throws Exception {
        ItemStack skull = Config.createSkull("texture-a");
        ItemStack head = SkullUtil.createHead("texture-b");
        assertEquals(Material.PLAYER_HEAD, skull.getType());
        assertEquals("texture-a", texture(skull));
        assertEquals("texture-b", texture(head));
    }

    private static final class CountingTask extends PluginTimerTask {
        private final CountDownLatch runs;

        /**
         * The latch starts at expected and reaches zero after that many runs.
         */
        CountingTask(Plugin plugin, long delay, long interval, int expected) {
            super(plugin, delay, interval);
            this.runs = new CountDownLatch(expected);
        }

        @Override
        public void run() {
            runs.countDown();
        }
    }

    @Test
    void timerRunsATaskAfterItsDelayThenEveryPeriod() throws Exception {
        Plugin plugin = new Lands();
        // A task with a delay of 10 and a period of 20 that must run 3 times.
        CountingTask task = new CountingTask(plugin, 10, 20, 3);
        InternalTimer timer = TimerManager.getTimer(true);
        assertTrue(timer.addTask(task, true));
        // Adding the same task a second time returns false.
        assertFalse(timer.addTask(task, true));
        // Fails if three runs do not happen within two seconds.
        assertTrue(task.runs.await(2, TimeUnit.SECONDS));
        // Removes the task from the shared timer so it does not carry over into later tests.
        timer.cancelTasks(plugin);
    }

    /**
     * A full timer is passed over for a new one, a removed task frees its slot, and a timer left
     * without tasks is stopped.
     */
    @Test
    void timerSlotsAreCountedAndAnEmptyTimerStops() {
        Plugin plugin = new Lands();
        Timer wrapped = new Timer(true);
        // A timer capped at two tasks, wrapping a daemon java.util.Timer. The long delays keep
        // these tasks from running during the test.
        InternalTimer small = new InternalTimer(wrapped, 2);
        CountingTask first = new CountingTask(plugin, 60000, 60000, 1);
        assertTrue(small.addTask(first, true));
        assertTrue(small.hasFreeSlots());
        assertTrue(small.addTask(new CountingTask(plugin, 60000, 60000, 1), true));
        assertFalse(small.hasFreeSlots());
        assertTrue(small.removeTask(first));
        assertTrue(small.hasFreeSlots());
        small.cancelTasks(plugin);
        // After the last task is cancelled the wrapped Timer is stopped, and a stopped
        // java.util.Timer rejects new schedules with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> wrapped.schedule(new CountingTask(plugin, 1, 1, 1), 1));

        InternalTimer timer = TimerManager.getTimer(true);
        List<CountingTask> tasks = new ArrayList<>();
        // This counts five slots only if the shared timer starts empty, which is why the other
        // tests cancel their tasks. The result of addTask is not checked here; the loop stops once
        // hasFreeSlots turns false.
        while (timer.hasFreeSlots()) {
            CountingTask task = new CountingTask(plugin, 60000, 60000, 1);
            tasks.add(task);
            timer.addTask(task, true);
        }
        assertEquals(5, tasks.size());
        // Once the timer is full, getTimer hands out a different one.
        assertNotSame(timer, TimerManager.getTimer(true));
        timer.cancelTasks(plugin);
        // Cancelling clears each task's timer field.
        assertTrue(tasks.stream().allMatch(task -> task.timer == null));
        InternalTimer next = TimerManager.getTimer(true);
        next.cancelTasks(plugin);
        // The timer emptied just above was stopped, so a fresh one is returned.
        assertNotSame(next, TimerManager.getTimer(true));
    }

    @Test
    void bukkitTaskRunsOnServerTicksUntilStopped() {
        StandInServer server = new StandInServer(folder.toFile(), List.of());
        List<String> runs = new ArrayList<>();
        // Extends the task anonymously so that each run is recorded.
        BukkitTimedTask task = new BukkitTimedTask(new Lands(), 2, 3) {
            @Override
            public void run() {
                runs.add("run");
            }
        };
        task.start();
        for (int i = 0; i < 11; i++) {
            // Stopping before the ninth tick leaves three runs in total, and the ticks that follow
            // add none.
            if (i == 8) {
                task.stop();
            }
            server.tick();
        }
        assertEquals(3, runs.size());
    }

    /**
     * The fetched name, Alexander, differs from the given name Alex, so the test can tell fetched
     * values from defaults.
     */
    private static final String PROFILE = "{\"id\":\"x\",\"name\":\"Alexander\",\"properties\":[{\"name\":\"textures\",\"value\":\"VALUE\",\"signature\":\"SIGNED\"}]}";

    @Test
    void profilesTakeNameTextureAndSignatureFromTheSessionServer() throws Exception {
        UUID uuid = UUID.fromString("12345678-1234-1234-1234-123456789abc");
        sessionAnswer = PROFILE;
        PlayerHead head = new PlayerHead(uuid, "Alex");
        // Both classes fetch from the session server here, with the same answer.
        head.fetchProfile();
        PlayerSkin skin = new PlayerSkin(uuid, "Alex");
        skin.load();
        // The texture also reaches the head item, read back through its profile.
        assertEquals(List.of("Alexander", "VALUE", "VALUE"), List.of(head.getName(), head.getTextures(), texture(head.getItem())));
        assertEquals(List.of("Alexander", "VALUE", "VALUE"), List.of(skin.getName(), skin.getTextureValue(), texture(skin.getHead())));
        for (GameProfile profile : new GameProfile[]{head.getProfile(), skin.getProfile()}) {
            Property textures = profile.getProperties().get("textures").iterator().next();
            assertEquals(List.of("VALUE", "SIGNED"), List.of(textures.getValue(), textures.getSignature()));
        }
        // The request uses the UUID without dashes and asks for a signed answer through
        // unsigned=false.
        assertTrue(requested.contains("https://sessionserver.mojang.com/session/minecraft/profile/12345678123412341234123456789abc?unsigned=false"));
    }

    /**
     * A failed or empty answer keeps the defaults, and the next call asks again.
     */
    @Test
    void profilesKeepTheirDefaultsUntilAnAnswerComes() throws Exception {
        // Random UUIDs are used because only the answer matters here. The default texture is
        // captured before any fetch is made.
        PlayerHead head = new PlayerHead(UUID.randomUUID(), "Alex");
        PlayerSkin skin = new PlayerSkin(UUID.randomUUID(), "Sam");
        String texture = head.getTextures();
        // null makes the request fail, and the empty string is an answer with no content. Each
        // must leave the name, the texture, the head item and an empty textures property
        // unchanged.
        for (String answer : new String[]{null, ""}) {
            sessionAnswer = answer;
            head.fetchProfile();
            skin.load();
            assertEquals(List.of("Alex", texture, Material.PLAYER_HEAD), List.of(head.getName(), head.getTextures(), head.getItem().getType()));
            assertEquals(List.of("Sam", texture), List.of(skin.getName(), skin.getTextureValue()));
            assertTrue(head.getProfile().getProperties().get("textures").isEmpty());
        }
        sessionAnswer = PROFILE;
        // A valid answer after the failures still updates both objects, so a failed fetch does not
        // stop the next one from asking.
        head.fetchProfile();
        skin.load();
        assertEquals(List.of("Alexander", "Alexander"), List.of(head.getName(), skin.getName()));
    }

    @Test
    void readersGiveTheirLines() throws Exception {
        // Both readers split on \n and on \r\n and keep the empty line in the middle. An empty
        // input gives no lines.
        assertEquals(List.of("a", "b", "", "c"), GuiConfig.readLines(new StringReader("a\nb\r\n\nc")));
        assertEquals(List.of("a", "b", "", "c"), ReaderUtil.readLines(new StringReader("a\nb\r\n\nc")));
        assertEquals(List.of(), ReaderUtil.readLines(new StringReader("")));
    }
}

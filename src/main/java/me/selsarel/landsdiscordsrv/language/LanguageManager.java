/*
 * Loads a YAML language file from a folder under the plugin's data folder, aligns it with the
 * bundled en-US.yml defaults, and turns it into lookup tables for sending chat, title and action
 * bar messages. Each load adds missing default keys, drops keys the defaults lack, writes the file
 * back with the header, and rereads it from disk. The parsed values fill three maps: plain
 * strings, message senders and string lists. The keyed send, broadcast and lookup methods only
 * read those maps, so loadLanguage or reloadLanguage has to run first. The prefix is resolved
 * before messages are built, because chat messages embed it when they are created.
 */
package me.selsarel.landsdiscordsrv.language;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

import me.selsarel.landsdiscordsrv.language.actionbar.ActionBarMessage;
import me.selsarel.landsdiscordsrv.language.title.TitleMessage;
import me.selsarel.landsdiscordsrv.message.Message;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class LanguageManager {

    /**
     * Senders keyed by lowercased path within the command or message section, so noPerm under
     * message is stored as noperm. The send methods look keys up exactly as given, so callers must
     * pass them lowercase.
     */
    private final HashMap<String, MessageSender> messages = new HashMap<>();
    /**
     * Color-translated texts from the general and help sections, keyed by lowercased path within
     * the section. A key in help replaces the same key from general, because help is read second.
     */
    private final HashMap<String, String> strings = new HashMap<>();
    /**
     * Color-translated string lists from the list section, keyed by lowercased path.
     */
    private final HashMap<String, List<String>> lists = new HashMap<>();
    /**
     * Starts as a tag built from the plugin name and is then replaced by the loaded prefix string.
     * It is put in front of every chat Message built and every fallback error line.
     */
    private String prefix;
    private final Plugin plugin;
    /**
     * Folder name used both under the data folder and as the resource path inside the plugin jar.
     */
    private String folder;
    /**
     * Holds the file base name; once a load has run it holds the name with .yml appended.
     */
    private String language;
    /**
     * Sections whose entries become senders, read in insertion order, so for equal keys the later
     * section's sender wins.
     */
    private final Collection<String> sections;
    private String header = "";

    /**
     * Keeps each section name only once; a repeated name is ignored.
     */
    private void addSection(String section) {
        if (sections.contains(section)) {
            return;
        }

        sections.add(section);
    }

    /**
     * Stores the settings and builds the default prefix, sections and header; no file is read
     * until a load method runs.
     */
    private LanguageManager(Plugin plugin, String folder, String language) {
        this.plugin = plugin;
        this.folder = folder;
        this.language = language;

        // Uses § color codes directly, since this text never goes through & translation.
        prefix = "§8[§a" + plugin.getName() + "§8]§7 ";
        sections = new ArrayList<>();
        addSection("command");
        addSection("message");

        // Written as the YAML header of the language file on each save.
        header = "Here you can edit all chat messages\n" +
                "GUI strings can be found in <language>_gui.yml\n" +
                "If you encounter any issues, contact lands support.\n" +
                "Plugin page: https://plugins.example/authors/\n" +
                "Discord: https://chat.example/invite\n" +
                "\n" +
                "###############################\n" +
                "About chat message type system:\n" +
                "Does only work for messages in\n" +
                "\"message\" or \"command\" section.\n" +
                "###############################\n" +
                "\n" +
                "You can use some codes to set the type\n" +
                "of a message to title, actionbar or chat.\n" +
                "How does it work:\n" +
                "\n" +
                "For example we want to print the prefix as a title:\n" +
                "Set general.noPerm to: \'#t#&cYou\'\'re not allowed to do this.\' (Set \"#t#\" in front of it)\n" +
                "This would just print it as a title.\n" +
                "\n" +
                "You also can set in, stay and out fade timings in seconds:\n" +
                "Set for example general.prefix to: \'#t#!!1!!2!!3!!&cYou\'\'re not allowed to do this.\'\n" +
                "This would display this message as a title with\n" +
                "a fade in delay of 1 seconds, a stay time with 2 seconds\n" +
                "and a fade out delay of 3 seconds.\n" +
                "\n" +
                "You also can display it as a actionbar message:\n" +
                "Just add \"#a#\" in front of it.\n" +
                "If you want to display it in chat, just don't set any\n" +
                "of these in front of it or use \"#c#\".\n" +
                "\n" +
                "Also you can combine these modes:\n" +
                "Set for example general.prefix to: \'#c#a#t#!!1!!2!!3!!&cYou\'\'re not allowed to do this.\'\n" +
                "This would print this message as chat, actionbar and an title with an in delay (1 seconds),\n" +
                "stay time (2 seconds) and fade out delay (3 seconds)\n" +
                "For any questions or issues, please contact us on discord or via pm.\n" +
                "--------------------------\n" +
                "\n";
    }

    /**
     * Tags every log line so language messages are easy to tell apart in the plugin log.
     */
    private void log(Level level, String message) {
        plugin.getLogger().log(level, "[Language] " + message);
    }

    /**
     * Switches to a new folder and language, then rebuilds the file and the lookup maps from it.
     */
    private void loadLanguage(String newFolder, String newLanguage) {
        // Only messages is cleared here; strings and lists keep their earlier entries and are
        // updated key by key by the puts below.
        messages.clear();
        this.language = newLanguage;
        this.folder = newFolder;

        String folderFile = plugin.getDataFolder().getAbsolutePath() + File.separator + folder;
        new File(folderFile).mkdirs();

        // Appends the extension, so folder lang and language de-DE target lang/de-DE.yml and leave
        // language as de-DE.yml.
        language = language + ".yml";
        File languageFile = new File(folderFile, language);
        // Captured before the save below can create the file; for a new file no added or removed
        // keys are logged.
        boolean exists = languageFile.exists();

        // The bundled en-US.yml defines which keys belong in every language file, so the plugin
        // jar must contain folder/en-US.yml.
        InputStreamReader defLangIS = new InputStreamReader(plugin.getResource(folder + "/en-US.yml"),
                StandardCharsets.UTF_8);
        FileConfiguration defaultLanguage = YamlConfiguration.loadConfiguration(defLangIS);
        // getValues(true) is deep: it holds section paths such as general as well as leaf paths
        // such as general.prefix.
        HashMap<String, Object> defaultValues = (HashMap<String, Object>) defaultLanguage.getValues(true);

        FileConfiguration fc;
        boolean errors = false;

        if (languageFile.exists()) {
            fc = YamlConfiguration.loadConfiguration(languageFile);
            // An empty result is treated as a YAML syntax error in the user's file, so the warning
            // is logged eight times and the bundled English values are used instead.
            if (fc.getValues(true).isEmpty()) {
                for (int i = 0; i < 8; i++) {
                    log(Level.WARNING,
                            "You have some YML format mistakes in your messages language file ("
                                    + languageFile.getName()
                                    + "). Your language file can't load. THIS IS NOT A PLUGIN ISSUE! "
                                    + "Please paste your file here and see which mistakes you did: https://yaml-online-parser.appspot.com/");
                }

                // Setting errors skips both the save and the reread, so the broken file on disk
                // stays untouched and this load runs on the bundled values.
                errors = true;
                fc = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(folder + "/en-US.yml"),
                        StandardCharsets.UTF_8));
            }
        } else {
            InputStream seed;
            // With no file on disk, a bundled file of the same name, e.g. lang/de-DE.yml, seeds it
            // if present; otherwise en-US.yml does. Either one is saved below as the new file.
            if ((seed = plugin.getResource(folder + "/" + language)) != null) {
                fc = YamlConfiguration.loadConfiguration(
                        new InputStreamReader(seed,
                                StandardCharsets.UTF_8));
            } else {
                fc = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(folder + "/en-US.yml"),
                        StandardCharsets.UTF_8));
            }
        }

        // Snapshot taken before the merge, so the added and removed logs below compare the
        // defaults with the file as it was read.
        HashMap<String, Object> currentValues = (HashMap<String, Object>) fc.getValues(true);

        // Fills every path missing from the file with its default value.
        for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
            if (!currentValues.containsKey(entry.getKey())) {
                fc.set(entry.getKey(), entry.getValue());
            }
        }

        for (String key : currentValues.keySet()) {
            if (!defaultValues.containsKey(key)) {
                // Setting a path to null removes it, so a file holding message.old with no such
                // default loses that entry.
                fc.set(key, null);
            }
        }

        if (!errors) {
            fc.options().header(header);
            try {
                // Writes the merged values with the header, creating the file when it did not
                // exist.
                fc.save(languageFile);
            } catch (IOException e) {
                // A failed save is logged but loading continues; the reread below then loads
                // whatever is on disk.
                e.printStackTrace();
                log(Level.WARNING,
                        "Couldn't save language file. Please send the error to plugin support via DISCORD or " +
                                "PRIVATE MESSAGE.");
            }
        }

        if (!errors) {
            if (exists) {
                Collection<String> added;
                // Section paths count too, so a file lacking a whole list section that holds
                // list.a reports 2 added keys: list and list.a.
                if ((added = defaultValues.keySet().stream()
                        .filter(key -> {
                            if (!currentValues.containsKey(key)) {
                                return true;
                            }
                            return false;
                        })
                        .collect(Collectors.toList())).size() != 0) {
                    log(Level.INFO, "Added " + added.size() + " new values to language file: " + added);
                }

                Collection<String> removed;
                if ((removed = currentValues.keySet().stream()
                        .filter(key -> {
                            if (!defaultValues.containsKey(key)) {
                                return true;
                            }
                            return false;
                        })
                        .collect(Collectors.toList())).size() != 0) {
                    log(Level.INFO,
                            "Removed " + removed.size() + " not longer used values from language file: " + removed);
                }
            }

            // Rereads from disk so the parsed values match the file as saved.
            fc = YamlConfiguration.loadConfiguration(languageFile);
        }

        ConfigurationSection section;
        // getValues(true) on a section yields paths relative to it, so general.prefix is stored as
        // prefix.
        for (String type : new String[]{"general", "help"}) {
            if ((section = fc.getConfigurationSection(type)) != null) {
                for (Map.Entry<String, Object> entry : section.getValues(true).entrySet()) {
                    // Values are turned into text with toString, then & codes become § color
                    // codes.
                    strings.put(entry.getKey().toLowerCase(),
                            ChatColor.translateAlternateColorCodes('&', entry.getValue().toString()));
                }
            }
        }

        String prefix;
        // The local prefix shadows the field. If no prefix string was loaded, the field becomes
        // red text made of the previous prefix plus String not found: prefix.
        this.prefix = ((prefix = strings.get("prefix")) == null) ? ChatColor.RED + this.prefix +
                "String not found: " + "prefix" : prefix;

        // Must come after the prefix is set, because chat messages copy it when they are built.
        for (String type : sections) {
            if ((section = fc.getConfigurationSection(type)) != null) {
                MessageSender message;

                for (Map.Entry<String, Object> entry : section.getValues(true).entrySet()) {
                    String text = entry.getValue().toString();
                    // Only a leading #t# or #a# selects a type; text starting with #c# or any
                    // other code falls to the chat branch with the code kept in the text.
                    if (text.startsWith("#t#")) {
                        text = ChatColor.translateAlternateColorCodes('&', text.substring(3));
                        // The brace is escaped because split takes a regex. For example,
                        // #t#&cHi{newline}there gives the title §cHi and the subtitle there.
                        String[] strings = text.split("\\{newline}");

                        String title = strings[0];
                        String subtitle = "";

                        // Only the first two parts are used; any text after a second {newline} is
                        // dropped.
                        if (strings.length > 1) {
                            subtitle = strings[1];
                        }

                        // Title and action bar messages get no prefix; only chat messages do.
                        message = new TitleMessage(title, subtitle);
                    } else if (text.startsWith("#a#")) {
                        message = new ActionBarMessage(ChatColor.translateAlternateColorCodes('&',
                                text.substring(3)));
                    } else {
                        // The prefix is fixed into the text now, so a later change to the prefix
                        // field does not reach this message until the next load.
                        message = new Message(this.prefix + ChatColor.translateAlternateColorCodes('&', text));
                    }

                    // Lowercasing lets message.noPerm and message.noperm collide; the later one
                    // read wins.
                    messages.put(entry.getKey().toLowerCase(), message);
                }
            }
        }

        if ((section = fc.getConfigurationSection("list")) != null) {
            // getKeys(true) is deep, so nested paths such as a.b are stored too, under the
            // lowercased a.b.
            for (String key : section.getKeys(true)) {
                List<String> list = section.getStringList(key);

                for (int i = 0; i < list.size(); i++) {
                    // Translates colors in place in the list returned for this key before it is
                    // stored.
                    list.set(i, ChatColor.translateAlternateColorCodes('&', list.get(i)));
                }

                lists.put(key.toLowerCase(), list);
            }
        }
    }

    /**
     * Repeats the load steps for the current folder and language, but messages is not cleared, so
     * senders for keys no longer in the file stay available while existing keys are replaced.
     */
    private void reloadLanguage() {
        String folderFile = plugin.getDataFolder().getAbsolutePath() + File.separator + folder;
        new File(folderFile).mkdirs();

        // Makes language the file name; ".yml" is added once, also after loadLanguage added it.
        language = StringUtils.removeEnd(language, ".yml") + ".yml";
        File languageFile = new File(folderFile, language);
        boolean exists = languageFile.exists();

        InputStreamReader defLangIS = new InputStreamReader(plugin.getResource(folder + "/en-US.yml"),
                StandardCharsets.UTF_8);
        FileConfiguration defaultLanguage = YamlConfiguration.loadConfiguration(defLangIS);
        HashMap<String, Object> defaultValues = (HashMap<String, Object>) defaultLanguage.getValues(true);

        FileConfiguration fc;
        boolean errors = false;

        // As in loadLanguage, an empty parse falls back to the bundled en-US.yml and leaves the
        // file on disk unsaved.
        if (languageFile.exists()) {
            fc = YamlConfiguration.loadConfiguration(languageFile);
            if (fc.getValues(true).isEmpty()) {
                for (int i = 0; i < 8; i++) {
                    log(Level.WARNING,
                            "You have some YML format mistakes in your messages language file ("
                                    + languageFile.getName()
                                    + "). Your language file can't load. THIS IS NOT A PLUGIN ISSUE! "
                                    + "Please paste your file here and see which mistakes you did: https://yaml-online-parser.appspot.com/");
                }

                errors = true;
                fc = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(folder + "/en-US.yml"),
                        StandardCharsets.UTF_8));
            }
        } else {
            InputStream seed;
            // Here language already ends in .yml, so the bundled seed lookup uses the full file
            // name.
            if ((seed = plugin.getResource(folder + "/" + language)) != null) {
                fc = YamlConfiguration.loadConfiguration(
                        new InputStreamReader(seed,
                                StandardCharsets.UTF_8));
            } else {
                fc = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(folder + "/en-US.yml"),
                        StandardCharsets.UTF_8));
            }
        }

        HashMap<String, Object> currentValues = (HashMap<String, Object>) fc.getValues(true);

        for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
            if (!currentValues.containsKey(entry.getKey())) {
                fc.set(entry.getKey(), entry.getValue());
            }
        }

        for (String key : currentValues.keySet()) {
            if (!defaultValues.containsKey(key)) {
                fc.set(key, null);
            }
        }

        if (!errors) {
            fc.options().header(header);
            try {
                fc.save(languageFile);
            } catch (IOException e) {
                e.printStackTrace();
                log(Level.WARNING,
                        "Couldn't save language file. Please send the error to plugin support via DISCORD or " +
                                "PRIVATE MESSAGE.");
            }
        }

        if (!errors) {
            if (exists) {
                Collection<String> added;
                if ((added = defaultValues.keySet().stream()
                        .filter(key -> {
                            if (!currentValues.containsKey(key)) {
                                return true;
                            }
                            return false;
                        })
                        .collect(Collectors.toList())).size() != 0) {
                    log(Level.INFO, "Added " + added.size() + " new values to language file: " + added);
                }

                Collection<String> removed;
                if ((removed = currentValues.keySet().stream()
                        .filter(key -> {
                            if (!defaultValues.containsKey(key)) {
                                return true;
                            }
                            return false;
                        })
                        .collect(Collectors.toList())).size() != 0) {
                    log(Level.INFO,
                            "Removed " + removed.size() + " not longer used values from language file: " + removed);
                }
            }

            // Rereads the saved file so the maps below reflect what was written.
            fc = YamlConfiguration.loadConfiguration(languageFile);
        }

        ConfigurationSection section;
        for (String type : new String[]{"general", "help"}) {
            if ((section = fc.getConfigurationSection(type)) != null) {
                for (Map.Entry<String, Object> entry : section.getValues(true).entrySet()) {
                    strings.put(entry.getKey().toLowerCase(),
                            ChatColor.translateAlternateColorCodes('&', entry.getValue().toString()));
                }
            }
        }

        // getString gives the same fallback as loadLanguage: red text made of the old prefix plus
        // String not found: prefix.
        this.prefix = getString("prefix");

        for (String type : sections) {
            if ((section = fc.getConfigurationSection(type)) != null) {
                MessageSender message;

                for (Map.Entry<String, Object> entry : section.getValues(true).entrySet()) {
                    String text = entry.getValue().toString();
                    if (text.startsWith("#t#")) {
                        text = ChatColor.translateAlternateColorCodes('&', text.substring(3));
                        String[] strings = text.split("\\{newline}");

                        String title = strings[0];
                        String subtitle = "";

                        if (strings.length > 1) {
                            subtitle = strings[1];
                        }

                        message = new TitleMessage(title, subtitle);
                    } else if (text.startsWith("#a#")) {
                        message = new ActionBarMessage(ChatColor.translateAlternateColorCodes('&',
                                text.substring(3)));
                    } else {
                        message = new Message(this.prefix + ChatColor.translateAlternateColorCodes('&', text));
                    }

                    messages.put(entry.getKey().toLowerCase(), message);
                }
            }
        }

        if ((section = fc.getConfigurationSection("list")) != null) {
            for (String key : section.getKeys(true)) {
                List<String> list = section.getStringList(key);

                for (int i = 0; i < list.size(); i++) {
                    list.set(i, ChatColor.translateAlternateColorCodes('&', list.get(i)));
                }

                lists.put(key.toLowerCase(), list);
            }
        }
    }

    /**
     * Returns the list itself, so changes made through it affect which sections the next load
     * parses.
     */
    private Collection<String> getSections() {
        return sections;
    }

    /**
     * Only saves made after this call write the new header.
     */
    private void setHeader(String header) {
        this.header = header;
    }

    /**
     * Sends three fixed chat lines and does not depend on any loaded language state.
     */
    private static void sendUpdateNotice(Player player) {
        player.sendMessage("§8[§aUpdater§8] §cA new version of Lands is " +
                "available. :)");
        player.sendMessage("§a§lDownload it now here: " +
                "https://plugins.example/resources/");
        player.sendMessage("§aThank you for using Lands. :)");
    }

    /**
     * For an argument typed as Player, Java picks this overload over sendMessage(CommandSender,
     * String), so the string is treated as a message key.
     */
    private void sendMessage(Player player, String key) {
        MessageSender message;

        // The key is used as given; a miss sends a red error line instead of throwing.
        if ((message = messages.get(key)) == null) {
            player.sendMessage(ChatColor.RED + prefix + "Couldn't find message with key " + key + ".");
            return;
        }

        message.sendMessage(player);
    }

    /**
     * Sends raw text with the prefix. A value typed as Player must be cast to CommandSender to
     * reach this overload.
     */
    private void sendMessage(CommandSender sender, String message) {
        sender.sendMessage(prefix + message);
    }

    private void sendTitle(CommandSender sender, String title, String subtitle) {
        // Timings are in ticks: 20, 40 and 20 give 1 second fade in, 2 seconds stay and 1 second
        // fade out at 20 ticks per second.
        if (sender instanceof Player) {
            ((Player) sender).sendTitle(title, subtitle, 20, 40, 20);
        } else {
            // Non-players such as the console get title and subtitle joined by a space as one chat
            // line.
            sender.sendMessage(prefix + title + " " + subtitle);
        }
    }

    /**
     * There is no missing-key fallback here, so key must already be a loaded lowercase message
     * key.
     */
    private void broadcast(Collection<Player> players, String key, String placeholder, String input) {
        MessageSender original = messages.get(key);
        // Replaces every occurrence once for all players, e.g. %name% joined with %name% and Steve
        // becomes Steve joined. The result is sent as a plain chat line whatever the sender's
        // type.
        String send = StringUtils.replace(original.getMessage(), placeholder, input);
        players.forEach(player -> player.sendMessage(send));
    }

    private void broadcast(Collection<Player> players, String key, String[] placeholders, String[] input) {
        MessageSender original = messages.get(key);
        // replaceEach pairs placeholders with input by index; arrays of unequal length make it
        // throw IllegalArgumentException.
        String send = StringUtils.replaceEach(original.getMessage(), placeholders, input);
        players.forEach(player -> player.sendMessage(send));
    }

    private void sendMessage(Player player, String key, String placeholder, String input) {
        MessageSender message;

        if ((message = messages.get(key)) == null) {
            player.sendMessage(ChatColor.RED + prefix + "Couldn't find message with key " + key + ".");
            return;
        }

        // Placeholder replacement and the chat, title or action bar delivery are left to the
        // sender built for this key.
        message.sendMessage(player, placeholder, input);
    }

    private void sendMessage(Player player, String key, String[] placeholders, String[] input) {
        MessageSender message;

        if ((message = messages.get(key)) == null) {
            player.sendMessage(ChatColor.RED + prefix + "Couldn't find message with key " + key + ".");
            return;
        }

        message.sendMessage(player, placeholders, input);
    }

    /**
     * A separate name gives CommandSender a key lookup without clashing with
     * sendMessage(CommandSender, String), which sends raw text.
     */
    private void sendMessageByKey(CommandSender sender, String key) {
        MessageSender message;

        if ((message = messages.get(key)) == null) {
            sender.sendMessage(ChatColor.RED + prefix + "Couldn't find message with key " + key + ".");
            return;
        }

        message.sendMessage(sender);
    }

    private void sendMessage(CommandSender sender, String key, String placeholder, String input) {
        MessageSender message;

        if ((message = messages.get(key)) == null) {
            sender.sendMessage(ChatColor.RED + prefix + "Couldn't find message with key " + key + ".");
            return;
        }

        // Same lookup and fallback as the Player overloads, but works for the console too.
        message.sendMessage(sender, placeholder, input);
    }

    private void sendMessage(CommandSender sender, String key, String[] placeholders, String[] input) {
        MessageSender message;

        if ((message = messages.get(key)) == null) {
            sender.sendMessage(ChatColor.RED + prefix + "Couldn't find message with key " + key + ".");
            return;
        }

        message.sendMessage(sender, placeholders, input);
    }

    /**
     * Exact lookup, so keys must be lowercase. A miss returns red error text instead of null, so
     * callers can always display the result.
     */
    private String getString(String key) {
        String s;
        if ((s = strings.get(key)) == null) {
            return ChatColor.RED + prefix + "String not found: " + key;
        }

        return s;
    }

    /**
     * Unlike the message lookups, this lowercases the key itself, and the error line shows the
     * lowercased key.
     */
    private void sendList(Player player, String key, String[] placeholders, String[] input) {
        List<String> list;

        if ((list = lists.get(key.toLowerCase())) == null) {
            player.sendMessage(ChatColor.RED + prefix + "List not found: " + key.toLowerCase());
            return;
        }

        // Each line goes out as its own chat message after its placeholders are replaced.
        list.forEach(line -> player.sendMessage(StringUtils.replaceEach(line, placeholders, input)));
    }

    /**
     * Lines are built once and shared by all players. A missing list becomes a single uncolored
     * line showing the key as given.
     */
    private void broadcastList(Collection<Player> players, String key, String[] placeholders, String[] input) {
        List<String> send = lists.get(key.toLowerCase());
        List<String> finish = new ArrayList<>();

        if (send != null) {
            for (String line : send) {
                finish.add(StringUtils.replaceEach(line, placeholders, input));
            }
        } else {
            finish.add("List not found: " + key);
        }

        players.forEach(player -> {
            // Each player's copy of the list is framed by a blank line before and after.
            player.sendMessage(" ");
            finish.forEach(player::sendMessage);
            player.sendMessage(" ");
        });
    }

    /**
     * Returns null for an unknown key, unlike getString, so callers must check the result.
     */
    private MessageSender getMessage(String key) {
        return messages.get(key);
    }

}

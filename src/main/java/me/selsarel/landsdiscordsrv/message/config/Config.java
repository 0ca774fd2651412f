/*
 * Loads config.yml into typed lookup maps. If a file already exists, the constructor first brings
 * it up to date with the bundled default: the output follows the default file line by line, keeps
 * the user's value wherever a key matches and adds the default lines the user lacks, so keys found
 * only in the old file are not written back. If there is no file, the default is copied instead.
 * reloadValues then flattens the Bukkit configuration into scalar, list and set maps under
 * lowercase paths, which the getters read. parseInteger and parseTime turn raw scalars into
 * numbers, number modes and seconds. Two static helpers store and read a skull texture through
 * reflection.
 */
package me.selsarel.landsdiscordsrv.message.config;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.selsarel.landsdiscordsrv.message.value.ValueType;
import me.selsarel.landsdiscordsrv.gui.GuiConfig;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;

public class Config {

    /**
     * Scalar entries keyed by lowercase dotted path. parseInteger adds a ValueType under the path
     * plus ".nm", and parseTime moves its entry from here into times.
     */
    private Map<String, Object> values;
    /**
     * Durations in seconds, written by parseTime and read by getTime.
     */
    private Map<String, Long> times;
    private Map<String, NamespacedKey> namespacedKeys;
    private Map<String, Set> setValues;
    /**
     * Lists keyed the same way as values; getList and getStringList return emptyList for missing
     * keys.
     */
    private Map<String, List> listValues;
    private Map<String, Material> materials;
    /**
     * Counts options that failed in runChecked or parseInteger; nothing here resets it.
     */
    private int errorCount;
    private Plugin plugin;
    /**
     * Shared fallback returned for every missing list path, so callers receive the same object
     * each time.
     */
    private List emptyList;
    private Set emptySet;
    /**
     * Optional check run by validate; while it is null, validate reports success.
     */
    private Runnable validator;

    public Config(Plugin plugin) {
        this.values = new HashMap<>();
        this.times = new HashMap<>();
        this.namespacedKeys = new HashMap<>();
        this.setValues = new HashMap<>();
        this.listValues = new HashMap<>();
        this.materials = new HashMap<>();
        this.errorCount = 0;

        this.emptyList = new ArrayList();
        this.emptySet = new HashSet();

        this.plugin = plugin;

        String configFolderPath = plugin.getDataFolder().getAbsolutePath();
        File file = new File(configFolderPath, "config.yml");

        Logger logger = plugin.getLogger();
        // An existing file is merged with the bundled default; otherwise the default is copied
        // unchanged.
        if (file.exists()) {
            // Rewrite the config from the bundled default, keeping the values of the existing file.
            BufferedReader in = null;
            BufferedReader defaultIn = null;
            PrintWriter out = null;

            try {
                List<String> lines = GuiConfig.readLines(in = new BufferedReader(new InputStreamReader(new FileInputStream(file))));
                in.close();

                List<String> oldLines = new ArrayList<>();

                // Keeps the non-comment lines that carry something to restore. "  delay: 30"
                // splits on ':' into two parts and is kept. A bare header "discord:" splits into
                // one part and is dropped, unless the text after its first underscore is exactly
                // "list:", as in "channels_list:"; that header is kept so its list items can be
                // found under it later. Lines starting with '-' are list items and are always
                // kept.
                for (String line : lines) {
                    String checkLine = line.replaceAll(" ", "");
                    if (!checkLine.startsWith("#")) {
                        if (!checkLine.startsWith("-")) {
                            String[] split = line.split("_");

                            if (split.length > 1 && split[1].equals("list:")) {
                                oldLines.add(line);
                            } else if (line.split(":").length != 1) {
                                oldLines.add(line);
                            }
                        } else {
                            oldLines.add(line);
                        }
                    }
                }

                // The bundled default from the plugin jar decides the order of the output.
                List<String> newLines = GuiConfig.readLines(defaultIn = new BufferedReader(new InputStreamReader(plugin.getResource("config.yml"))));
                defaultIn.close();

                // FileWriter truncates the file, so every line from here on is written either from
                // the default file or from a matching old line.
                out = new PrintWriter(new BufferedWriter(new FileWriter(file)));

                int newCount = 0;
                String latest = "kmsakdpfisadmdidnaonouwnw90213190iekdasmscdrgn";
                boolean listDone = false;

                // latest holds the last key or comment line written, and list items are looked up
                // under it. listDone marks that the current default list has already been replaced
                // by the user's items.
                for (String line : newLines) {
                    String checkLine = line.replaceAll(" ", "");

                    // Lines holding only spaces are written as empty lines.
                    if (checkLine.length() == 0) {
                        out.println(checkLine);
                    } else {
                        String[] data = line.split(":");

                        // A line with no value after a colon is either a header or a list item.
                        if (data.length == 1) {
                            // A header is written from the default and becomes latest for any list
                            // items that follow it.
                            if (!checkLine.startsWith("-")) {
                                out.println(line);
                                latest = line;
                                listDone = false;
                                continue;
                            } else {
                                // The remaining default items of a list that was already replaced
                                // are dropped.
                                if (listDone) {
                                    continue;
                                }

                                // copy the existing list entries that follow the last written key
                                boolean found = false;

                                // Finds latest among the old lines and copies the '-' lines that
                                // directly follow it. For a default "channels_list:" with items "-
                                // a" and "- b", and an old file holding "channels_list:" and "-
                                // x", only "- x" is written. If latest is not among the old lines,
                                // the default item falls through to the key match below.
                                for (int i = 0; i < oldLines.size(); ++i) {
                                    String next = oldLines.get(i);
                                    if (next.equals(latest)) {
                                        i++;

                                        while (i < oldLines.size()) {
                                            next = oldLines.get(i);

                                            String n = next.replaceAll(" ", "");

                                            if (n.startsWith("-")) {
                                                out.println(next);
                                                ++i;
                                            } else {
                                                found = true;
                                                listDone = true;
                                                break;
                                            }
                                        }

                                        found = true;
                                        listDone = true;
                                        break;
                                    }
                                }

                                if (found) {
                                    continue;
                                }
                            }
                        } else if (checkLine.startsWith("#")) {
                            out.println(line);
                            latest = line;

                            listDone = false;
                            continue;
                        }

                        // The first unused old line with the same text before its first colon,
                        // leading spaces included, replaces the default line, so the user's value
                        // is kept.
                        // Example: default "  delay: 10" and old "  delay: 30" write "  delay:
                        // 30".
                        boolean found = false;
                        Iterator oldLinesIterator = oldLines.iterator();
                        while (oldLinesIterator.hasNext()) {

                            String oldLine = (String) oldLinesIterator.next();
                            if (data[0].equals(oldLine.split(":")[0])) {
                                // Used once, so a later key of the same name takes the next one.
                                oldLinesIterator.remove();
                                out.println(oldLine);
                                latest = oldLine;
                                listDone = false;

                                found = true;
                                break;
                            }
                        }

                        // When no old line matched, the default line is kept and, unless it is a
                        // comment, counted as a new value.
                        if (!found) {
                            out.println(line);
                            latest = line;
                            listDone = false;

                            checkLine = line.replaceAll(" ", "");
                            if (!checkLine.startsWith("#")) {
                                ++newCount;
                                logger.info("[Config] Added new value to config: " + checkLine.replaceAll(" ", ""));
                            }
                        }
                    }
                }

                out.flush();
                out.close();

                plugin.reloadConfig();
                // A single added value is reported only by the per-line message above; the total
                // is logged from two upward.
                if (newCount > 1) {
                    logger.info("[Config] Added " + newCount + " new values to config.");
                }
            } catch (Exception exception) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException exception2) {
                        exception2.printStackTrace();
                    }
                }

                if (defaultIn != null) {
                    try {
                        defaultIn.close();
                    } catch (Exception exception2) {
                        exception2.printStackTrace();
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception exception2) {
                        exception2.printStackTrace();
                    }
                }

                exception.printStackTrace();
                logger.warning("[Config] Failed to update config file. Please send error to support.");
            }

        } else {
            plugin.saveDefaultConfig();
        }

        // Runs on both paths, so the maps reflect the final file.
        reloadValues();
    }

    private void setValidator(Runnable validator) {
        this.validator = validator;
        this.validate();
    }

    private static void noop() {
    }

    /**
     * Rebuilds the lookup maps from the plugin configuration. getValues(true) lists sections as
     * well as their leaves, so MemorySection entries are skipped. For a nested key whose last
     * segment has exactly one underscore, the text from that underscore on is removed, so
     * "Discord.Channels_List" becomes "discord.channels". String.replace removes every occurrence
     * of that text in the path, and top-level keys keep their suffix.
     */
    private void reloadValues() {
        plugin.reloadConfig();
        values.clear();

        for (Map.Entry<String, Object> value : plugin.getConfig().getValues(true).entrySet()) {
            Object o;
            if ((o = value.getValue()) instanceof MemorySection) {
                continue;
            }

            String key = value.getKey().toLowerCase();
            String[] parts = key.split("\\.");

            if (parts.length > 1) {
                String last = parts[parts.length - 1];
                String[] lastParts;
                if ((lastParts = last.split("_")).length == 2) {
                    key = key.replace("_" + lastParts[1], "");
                }
            }

            // Lists and sets go to their own maps; numbers, booleans and strings all go into
            // values.
            if (o instanceof List) {
                listValues.put(key, (List) o);
            } else if (o instanceof Set) {
                setValues.put(key, (Set) o);
            } else {
                values.put(key, o);
            }
        }

        validate();
    }

    /**
     * Copies the default only when the file is missing, without the merge the constructor does,
     * then reloads the maps.
     */
    private void ensureConfigExists() {
        if (!(new File(plugin.getDataFolder().getAbsolutePath() + File.separator + "config.yml")).exists()) {
            plugin.saveDefaultConfig();
        }

        reloadValues();
    }

    private File getConfigFile() {
        String configFolderPath = plugin.getDataFolder().getAbsolutePath();
        return new File(configFolderPath, "config.yml");
    }

    /**
     * Parses the file directly, apart from the configuration the plugin caches.
     */
    private static FileConfiguration loadConfigFile(File file) {
        return YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Runs one option's parse step. On any Throwable it logs the option name and counts an error,
     * so the remaining options are still processed.
     */
    private void runChecked(String name, Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            this.log(Level.WARNING, " You have a YML format mistake in your config. Issues might occur. THIS IS NOT A LANDS ISSUE. Option: " + name);
            ++this.errorCount;
            e.printStackTrace();
        }

    }

    /**
     * Returns true when there is no validator; otherwise true only if the validator runs without
     * throwing.
     */
    private boolean validate() {
        return this.validator == null ? true : this.runValidator(this.validator);
    }

    private boolean runValidator(Runnable runnable) {
        try {
            runnable.run();
            return true;
        } catch (Throwable e) {
            this.log(Level.WARNING, "Failed to check configuration file for mis-configurations.");
            e.printStackTrace();
            return false;
        }
    }

    private void log(Level level, String message) {
        this.plugin.getLogger().log(level, "[Config] " + message);
    }

    private void setValue(String path, Object value) {
        this.values.put(path.toLowerCase(), value);
    }

    private void setList(String path, List value) {
        this.listValues.put(path.toLowerCase(), value);
    }

    private void setSet(String path, Set value) {
        this.setValues.put(path.toLowerCase(), value);
    }

    private void setMaterial(String path, Material material) {
        this.materials.put(path.toLowerCase(), material);
    }

    private boolean hasValue(String path) {
        return this.values.containsKey(path.toLowerCase());
    }

    /**
     * Parses the raw value at path into an Integer and stores a ValueType at path + ".nm"; the
     * path is used as given, not lowercased. "25%" gives 25 and PERCENTAGE, and "30" or a YAML 30
     * gives 30 and TOTAL. "abc" or a Double is logged, counted as an error and replaced by 5, with
     * the mode of the branch it reached.
     */
    private void parseInteger(String path) {
        Object o;
        int i;
        ValueType numberMode;

        if ((o = this.values.get(path)) instanceof String) {
            String s;
            if ((s = (String) o).endsWith("%")) {
                try {
                    i = Integer.parseInt(s.substring(0, s.length() - 1));
                } catch (NumberFormatException e) {
                    this.log(Level.WARNING, "Invalid number format detected. Please edit your config. This is not a plugin issue. Option: " + path);
                    ++this.errorCount;
                    i = 5;
                }

                numberMode = ValueType.PERCENTAGE;
            } else {
                try {
                    i = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    this.log(Level.WARNING, "Invalid number format detected. Please edit your config. This is not a plugin issue. Option: " + path);
                    ++this.errorCount;
                    i = 5;
                }
                numberMode = ValueType.TOTAL;
            }
        } else {
            try {
                i = (Integer) o;
            } catch (ClassCastException e) {
                this.log(Level.WARNING, "Invalid number format detected. Please edit your config. This is not a plugin issue. Option: " + path);
                ++this.errorCount;
                i = 5;
            }

            numberMode = ValueType.TOTAL;
        }

        this.values.put(path, i);
        this.values.put(path + ".nm", numberMode);
    }

    /**
     * Converts the raw value to seconds in times and removes it from values. A trailing letter
     * picks the unit: m for minutes, h for hours, d for days and any other letter for seconds, so
     * "5m" gives 300 and "10x" gives 10. Strings without a trailing letter, single characters
     * included, are whole seconds. An unparsable number falls back to 1 of a letter unit or to 60
     * seconds, so "xh" gives 3600. Long and Integer values count as seconds; other types and
     * missing keys give 0.
     */
    private void parseTime(String configOption) {
        configOption = configOption.toLowerCase();

        long time;
        Object o;
        TimeUnit timeUnit;
        if ((o = this.values.get(configOption)) != null) {
            if (o instanceof String) {
                Character character = null;
                String value;
                if ((value = (String) o).length() > 1) {
                    character = value.charAt(value.length() - 1);
                }

                if (character != null && Character.isLetter(character)) {
                    String s;
                    if ((s = character.toString()).equalsIgnoreCase("m")) {
                        timeUnit = TimeUnit.MINUTES;
                    } else if (s.equalsIgnoreCase("h")) {
                        timeUnit = TimeUnit.HOURS;
                    } else if (s.equalsIgnoreCase("d")) {
                        timeUnit = TimeUnit.DAYS;
                    } else {
                        timeUnit = TimeUnit.SECONDS;
                    }

                    try {
                        time = Long.parseLong(value.substring(0, value.length() - 1));
                    } catch (NumberFormatException e) {
                        this.plugin.getLogger().warning("Invalid time format detected. Using default instead. Please edit your config. Option: " + configOption + " Invalid: " + value);
                        time = timeUnit != TimeUnit.SECONDS ? 1L : 60L;
                    }
                } else {
                    timeUnit = TimeUnit.SECONDS;

                    try {
                        time = Long.parseLong(value);
                    } catch (NumberFormatException e) {
                        this.plugin.getLogger().warning("Invalid time format detected. Using default instead. Please edit your config. Option: " + configOption + " Invalid: " + value);
                        time = 60L;
                    }
                }

                time = TimeUnit.SECONDS.convert(time, timeUnit);
            } else {
                try {
                    time = (Long) o;
                    this.times.put(configOption, (Long) o);
                } catch (ClassCastException e) {
                    try {
                        Integer value = (Integer) o;
                        time = value;
                    } catch (ClassCastException e2) {
                        time = 0L;
                    }
                }
            }
        } else {
            time = 0L;
        }

        this.times.put(configOption, time);
        this.values.remove(configOption);
    }

    /**
     * Returns the seconds that parseTime stored for the path.
     */
    private long getTime(String path) {
        return this.times.get(path.toLowerCase());
    }

    /**
     * A missing key gives 0. A Double is truncated, so 2.9 gives 2. Any other type is logged and
     * gives 0.
     */
    private int getInt(String path) {
        Object o;
        if ((o = this.values.get(path.toLowerCase())) == null) {
            return 0;
        } else {
            try {
                return o instanceof Integer ? (Integer) o : ((Double) o).intValue();
            } catch (ClassCastException e) {
                this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A LANDS ISSUE. Expected value: Integer (number) | You need to edit this setting: " + path);
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Integer values are widened. A missing key gives 0.0, and other types are logged and also
     * give 0.0.
     */
    private double getDouble(String path) {
        Object o;
        if ((o = this.values.get(path.toLowerCase())) == null) {
            return 0.0D;
        } else {
            try {
                return o instanceof Double ? (Double) o : ((Integer) o).doubleValue();
            } catch (ClassCastException e) {
                this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A LANDS ISSUE. Expected value: Double | You need to edit this setting: " + path);
                e.printStackTrace();
                return 0.0D;
            }
        }
    }

    /**
     * Integer values are widened to long. A missing key gives 0, and other types are logged and
     * also give 0.
     */
    private long getLong(String path) {
        Object o;
        if ((o = this.values.get(path.toLowerCase())) == null) {
            return 0L;
        } else {
            try {
                return o instanceof Long ? (Long) o : ((Integer) o).longValue();
            } catch (ClassCastException e) {
                this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A LANDS ISSUE. Expected value: Long | You need to edit this setting: " + path);
                e.printStackTrace();
                return 0L;
            }
        }
    }

    /**
     * Any non-null value is converted with toString, so numbers and booleans come back as text. A
     * missing path returns the text "String <path> not found." rather than null.
     */
    private String getString(String path) {
        Object object = this.values.get(path.toLowerCase());

        try {
            return object != null ? object.toString() : "String " + path + " not found.";
        } catch (ClassCastException e) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A LANDS ISSUE. Expected value: String (word) | You need to edit this setting: " + path);
            e.printStackTrace();
            return null;
        }
    }

    private void setNamespacedKey(String key, NamespacedKey namespacedKey) {
        namespacedKeys.put(key.toLowerCase(), namespacedKey);
    }

    /**
     * Unlike setNamespacedKey, this does not lowercase the key, so only lowercase keys find stored
     * entries.
     */
    private NamespacedKey getNamespacedKey(String key) {
        return namespacedKeys.get(key);
    }

    /**
     * Reads the mode that parseInteger stored, so callers pass the path with ".nm" appended.
     */
    private ValueType getNumberMode(String path) {
        return (ValueType) this.values.get(path.toLowerCase());
    }

    /**
     * A missing path gives false; a non-Boolean value is logged and also gives false.
     */
    public final boolean getBoolean(String path) {
        Object o = this.values.get(path.toLowerCase());

        try {
            return o != null && (Boolean) o;
        } catch (ClassCastException e) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A LANDS ISSUE. Expected value: Boolean (true / false) | You need to edit this setting: " + path);
            e.printStackTrace();
            return false;
        }
    }

    private Material getMaterial(String path) {
        return this.materials.get(path.toLowerCase());
    }

    private List getList(String path) {
        return this.listValues.getOrDefault(path.toLowerCase(), this.emptyList);
    }

    /**
     * Returns the stored list as it came from YAML, with no check that its elements are strings; a
     * missing path gives the shared emptyList.
     */
    public final List<String> getStringList(String path) {
        return this.listValues.getOrDefault(path.toLowerCase(), this.emptyList);
    }

    private Set getSet(String path) {
        return this.setValues.getOrDefault(path.toLowerCase(), this.emptySet);
    }

    private Object getValue(String path) {
        return this.values.get(path.toLowerCase());
    }

    private Plugin getPlugin() {
        return this.plugin;
    }

    /**
     * Leaves every map and the plugin unset; only the Plugin constructor reads config.yml.
     */
    public Config() {
    }

    /**
     * Builds a player head whose profile, under a random UUID, carries the given string as its
     * "textures" property. The profile is written by reflection into a field named "profile"
     * declared on the meta's runtime class. If that field is missing or cannot be written, the
     * stack trace is printed and the head is returned without a profile.
     */
    public static ItemStack createSkull(String url) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta headMeta = (SkullMeta) head.getItemMeta();
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        profile.getProperties().put("textures", new Property("textures", url));

        try {
            Field profileField = headMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(headMeta, profile);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }

        head.setItemMeta(headMeta);
        return head;
    }

    /**
     * Reverses createSkull: a head with a profile yields the value of its first "textures"
     * property, so createSkull(s) gives back s. A null item yields "PLAYER_HEAD". Any other
     * material, a head without a profile or a reflection failure yields the material name.
     */
    private static String getSkullTexture(ItemStack head) {
        if (head == null) {
            return Material.PLAYER_HEAD.toString();
        } else if (head.getType() != Material.PLAYER_HEAD) {
            return head.getType().toString();
        } else {
            SkullMeta headMeta = (SkullMeta) head.getItemMeta();

            try {
                Field profileField = headMeta.getClass().getDeclaredField("profile");
                profileField.setAccessible(true);
                GameProfile profile = (GameProfile) profileField.get(headMeta);
                return profile == null ? head.getType().toString() : profile.getProperties().get("textures").iterator().next().getValue();
            } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
                return head.getType().toString();
            }
        }
    }
}

/*
 * Loads a per-language YAML GUI definition from the plugin's data folder, merges it with the
 * bundled defaults, writes the merged file back, and builds menus, messages, physical items and
 * skull items from it. The private constructor stores its settings and calls load at once, and
 * reload clears the maps and runs load again with a new folder and language. For every section
 * under gui, load calls loadItems once for each item type (s, f, l, a, p), each time into its own
 * typed map, and then calls it once more for the physical-Item section. loadItems turns each item
 * section into the matching button subtype. Menu, message and item names are lowercased on load,
 * and the lookups lowercase their argument to match. A static readLines helper is also provided.
 */
package me.selsarel.landsdiscordsrv.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import me.selsarel.landsdiscordsrv.gui.item.GuiItem;
import me.selsarel.landsdiscordsrv.gui.button.Button;
import me.selsarel.landsdiscordsrv.gui.button.RangeButton;
import me.selsarel.landsdiscordsrv.gui.button.DropButton;
import me.selsarel.landsdiscordsrv.gui.button.FillerButton;
import me.selsarel.landsdiscordsrv.gui.button.SingleItemButton;
import me.selsarel.landsdiscordsrv.gui.button.FirstSlotButton;
import me.selsarel.landsdiscordsrv.message.config.Config;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class GuiConfig {
    /**
     * Keyed by the lowercased name of each section under gui. Filled by load and emptied by
     * reload.
     */
    private Map<String, InventoryMenu> menus;
    /**
     * Flattened keys from the general section, lowercased, with their values after & color-code
     * translation. Only scalar values are stored here.
     */
    private Map<String, String> messages;
    /**
     * Filled by the loadItems call that uses the physical-Item section as its own item section.
     * That section's name selects the DropButton case.
     */
    private Map<String, DropButton> physicalItems;
    /**
     * Keys are the full paths under the skull section, as written in the file.
     */
    private Map<String, ItemStack> skulls;
    /**
     * Placeholder item ids that load deletes from every gui.<menu>.<type> section unless the
     * bundled defaults still define a name for that exact path.
     */
    private Set<String> placeholderItemIds;
    /**
     * A value of 0 turns wrapping off in wrapLore. Any other value is the length above which a
     * lore line is split in two.
     */
    private int maxLoreLength;
    private Plugin plugin;
    private String folder;
    private String language;
    private String header;
    private String notes;

    /**
     * Every field load reads must be assigned before the load call at the end of this constructor.
     */
    private GuiConfig(Plugin plugin, String folder, String language, int maxLore) {
        menus = new HashMap<>();
        messages = new HashMap<>();
        physicalItems = new HashMap<>();
        skulls = new HashMap<>();
        placeholderItemIds = new HashSet<>(Arrays.asList("plus_1", "plus_2", "plus_3", "plus_100", "plus_1000", "minus_1",
                "minus_2", "minus_3", "minus_100", "minus_1000"));
        header = "";
        this.plugin = plugin;
        maxLoreLength = maxLore;
        this.language = language;
        this.folder = folder;
        // Written as the YAML header of the saved language file, but only when load reaches the
        // save step without a parse error.
        header = "Resource page: https://resources.example/authors/\n"
                + "Discord: https://chat.example/invite\n\n"
                + "If you encounter any issues, please report them\n"
                + "to discord support server or via pm.\n"
                + "Bugs or issues are mostly fixed within hours.\n"
                + "\n\n"
                + "Here you can edit the whole GUI.\n"
                + "You can set GUI titles, the size and\n"
                + "item names, lores, materials and slots.\n"
                + "Don't remove any values or keys.\n\n"
                + "You also can add new items to your GUI.\n"
                + "This can be done under gui.<GUI>.s.<YourItemName>\n"
                + "The name needs to be unique in this section.\n"
                + "Example:\n"
                + "\n"
                + "gui:\n"
                + "  lands:\n"
                + "    title: '&8Your Lands'\n"
                + "    size: 27\n"
                + "    s:\n"
                + "      close:\n"
                + "        name: '&cClose'\n"
                + "        lore:\n"
                + "        - '&7Close this menu.'\n"
                + "        - ' '\n"
                + "        - '&8- &7You can open it again'\n"
                + "        - '  &7with &8/&3Lands menu&7.'\n"
                + "        material: 'RED_STAINED_GLASS_PANE'\n"
                + "        slot: 9\n"
                + "\n"
                + "Please note: You need to set all values\n"
                + "otherwise Lands will auto generate values.\n"
                + "Also you can't set items where list items\n"
                + "are configured. Means if for example the\n"
                + "list in the Lands GUI goes from slot\n"
                + "10 - 12 you can set any items with\n"
                + "the slot 10, 11, 12. They will be ignored.\n"
                + "\n\n"
                + "You also can apply new placeholders.\n"
                + "This can be done under gui.<GUI>.p.<YourItemName>\n"
                + "The name needs to be unique in this section.\n"
                + "Example:\n"
                + "\n"
                + "gui:\n"
                + "  lands:\n"
                + "    p:\n"
                + "      placeholder_1:\n"
                + "      material: 'GRAY_STAINED_GLASS_PANE'\n"
                + "      from: 1\n"
                + "      to: 9\n"
                + "\n"
                + "Please note: You need to set all values\n"
                + "otherwise Lands will auto generate values.\n"
                + "Also you can't set items where list items\n"
                + "are configured. Means if for example the\n"
                + "list in the Lands GUI goes from slot\n"
                + "10 - 12 you can set any items with\n"
                + "the slot 10, 11, 12. They will be ignored.\n"
                + "Added enabled: false to a item to disable it.\n"
                + "You can set every item as a custom head:\n"
                + "Visit /https://minecraft-heads.com/custom-heads\n"
                + "Then copy the 'value:' and paste it at 'material:'\n"
                + "\n\n"
                + "If you encounter any issues or you simply have\n"
                + "some questions, contact me via PM or Discord.\n"
                + "Discord: https://chat.example/invite"
                + "\n\n";
        // Runs last because it reads plugin, folder, language, maxLoreLength, placeholderItemIds
        // and header.
        load();
    }

    private void log(Level level, String message) {
        plugin.getLogger().log(level, "[GUI] " + message);
    }

    private void setHeader(String newHeader) {
        header = newHeader;
    }

    /**
     * When type is non-null, it names the child section of menu that holds the items, and item
     * keys are reported as gui.<menu>.<type>.<item>. When type is null, menu itself is the item
     * section and its name becomes the type. Returns the number of invalid settings it counted for
     * the caller's total; a missing material is only logged, and the error count is unaffected.
     * The map is raw so callers can pass maps typed to each button subtype.
     */
    private int loadItems(String type, ConfigurationSection menu, int invSize, Map map) {
        int errors = 0;
        ConfigurationSection typeSection;
        String typeKey;

        if (type != null) {
            typeSection = menu.getConfigurationSection(type);
            typeKey = "gui." + menu.getName() + "." + type;
        } else {
            typeSection = menu;

            // A missing physical-Item section arrives here as null and yields zero items and zero
            // errors.
            if (menu == null) {
                return 0;
            }

            typeKey = type = typeSection.getName();
        }

        if (typeSection != null) {
            // Fallback slot counter shared by all items in this call. Each out-of-range slot takes
            // invSize - spare, and spare then grows. Example with invSize 27: the first bad slot
            // becomes 25 and the next becomes 24.
            int spare = 2;

            for (String item : typeSection.getKeys(false)) {
                ConfigurationSection itemSection = typeSection.getConfigurationSection(item);
                String itemKey = typeKey + "." + item;
                int slot, toSlot;
                String slotKey;

                // Range and filler items can give their start as from instead of slot.
                if (itemSection.contains("slot")) {
                    slotKey = "slot";
                } else {
                    slotKey = "from";
                }

                try {
                    // The config uses 1-based slots, so 1 maps to 0. A missing key reads as 0 and
                    // becomes -1, which falls to the spare fallback. With size 27, a value of 28
                    // gives 27, which equals invSize and is pulled back to 26.
                    slot = itemSection.getInt(slotKey) - 1;


                    if (slot > invSize || slot < 0) {
                        slot = invSize - spare++;
                    } else if (slot == invSize) {
                        slot--;
                    }
                } catch (Exception ex) {
                    // On a read failure the spare counter is used directly as the slot, counting
                    // up from the start of the inventory.
                    slot = spare++;
                }

                // Same 1-based mapping and clamping as the start slot. A read failure falls back
                // to index 8, and without a to key the range is just the start slot.
                if (itemSection.contains("to")) {
                    try {
                        toSlot = itemSection.getInt("to") - 1;

                        if (toSlot > invSize || toSlot < 0) {
                            toSlot = invSize - spare++;
                        } else if (toSlot == invSize) {
                            toSlot--;
                        }
                    } catch (Exception ex) {
                        toSlot = 8;
                    }
                } else {
                    toSlot = slot;
                }

                ItemStack itemStack;

                if (itemSection.contains("material")) {
                    String materialName = itemSection.getString("material");

                    // Values shorter than 30 characters, and longer Material names, are taken as
                    // Material names. Other values are treated as skull textures for
                    // Config.createSkull.
                    if (materialName.length() < 30 || Arrays.stream(Material.values()).anyMatch(option -> option.name().equals(materialName.toUpperCase()))) {
                        // STONE stays the material if neither the exact lookup nor the
                        // partial-name search matches.
                        Material material = Material.STONE;

                        try {
                            material = Material.valueOf(itemSection.getString("material").toUpperCase());
                        } catch (Exception ex) {
                            // Uses the first constant, in enum declaration order, whose name
                            // contains the uppercased text. This still counts as one error.
                            for (Material option : Material.values()) {
                                if (option.toString().contains(materialName.toUpperCase())) {
                                    material = option;
                                    break;
                                }
                            }

                            log(Level.WARNING, "Material is invalid. Using nearest option now (" + material.toString() + "). Item: " + itemKey);
                            errors++;
                        }

                        itemStack = new ItemStack(material);
                    } else {
                        itemStack = Config.createSkull(materialName);
                    }
                } else {
                    // Items of type a with no material get STONE silently and add no error.
                    if (!type.equals("a")) {
                        log(Level.WARNING, "Material not set. Item: " + itemKey);
                    }

                    itemStack = new ItemStack(Material.STONE);
                }

                String name;

                // The & codes become section-sign color codes. Filler items of type p get a blank
                // name without counting an error.
                if (itemSection.contains("name")) {
                    name = ChatColor.translateAlternateColorCodes('&', itemSection.getString("name"));
                } else if (type.equals("p")) {
                    name = " ";
                } else {
                    log(Level.WARNING, "Name of item isn't set. Using default now. Item: " + itemKey);
                    name = ChatColor.RED + "Edit this item name in your GUI config. Item: " + itemKey;
                    errors++;
                }
                // lore stays null only if reading or wrapping throws. In that case every type
                // except a gets a five-line placeholder lore and one error is counted.
                List<String> lore = null;

                try {
                    lore = wrapLore(itemSection.getStringList("lore"));
                } catch (Exception ex) {
                }

                if (lore == null && !type.equals("a")) {
                    log(Level.WARNING, "Lore is invalid. Please edit your GUI config. Item: " + itemKey);
                    lore = new ArrayList<>();
                    lore.add("This is the default lore.");
                    lore.add("You can change it in");
                    lore.add("your GUI config.");
                    lore.add(" ");
                    lore.add("Item: " + itemKey);
                    errors++;
                }
                boolean enabled;
                // A missing or unreadable enabled value counts as enabled. Only the s, f and p
                // types pass this flag on; l, a and physical items are always built as enabled.
                if (!itemSection.contains("enabled")) {
                    enabled = true;
                } else {
                    try {
                        enabled = itemSection.getBoolean("enabled");
                    } catch (Exception ex) {
                        enabled = true;
                    }
                }

                Integer customModelData;
                // A missing model-data key reads as 0, and 0 means no custom model data is
                // applied.
                int modelData = itemSection.getInt("model-data");

                if (modelData == 0) {
                    customModelData = null;
                } else {
                    customModelData = modelData;
                }

                // Lowercased so that map keys match the lowercasing done by the lookup methods.
                item = item.toLowerCase();
                GuiItem menuItem = null;

                // Maps s, f, l, a, p and physical-Item to their button classes. Any other type
                // leaves menuItem null and stores nothing.
                switch (type) {
                    case "s":
                        menuItem = new SingleItemButton(item, enabled, slot, itemStack, name, lore, customModelData);
                        map.put(item, menuItem);
                        break;
                    case "f":
                        menuItem = new Button(item, enabled, slot, itemStack, name, lore, customModelData);
                        map.put(item, menuItem);
                        break;
                    case "l":
                        menuItem = new RangeButton(item, true, slot, toSlot, itemStack, name, lore, customModelData);
                        map.put(item, menuItem);
                        break;
                    case "a":
                        menuItem = new FirstSlotButton(item, true, itemStack, name, lore, customModelData);
                        map.put(item, menuItem);
                        break;
                    case "p":
                        menuItem = new FillerButton(item, enabled, slot, toSlot, itemStack, customModelData);
                        map.put(item, menuItem);
                        break;
                    case "physical-Item":
                        menuItem = new DropButton(item, true, itemStack, name, lore, customModelData);
                        map.put(item, menuItem);
                        break;
                }

                // Every entry under data, nested ones included as dotted paths, is handed to the
                // item through putValue. Any Throwable is logged, so one item's bad data leaves
                // the remaining items loading.
                try {
                    ConfigurationSection data;

                    if (menuItem != null && (data = itemSection.getConfigurationSection("data")) != null) {
                        for (Map.Entry<String, Object> entry : data.getValues(true).entrySet()) {
                            menuItem.putValue(entry.getKey(), entry.getValue());
                        }
                    }
                } catch (Throwable t) {
                    // For the physical-Item call, menu is the item section itself, so its own name
                    // is reported here.
                    log(Level.WARNING, "Failed to load data values for item. Item: " + itemKey + " Menu: " + menu.getName());
                    t.printStackTrace();
                }
            }
        }

        return errors;
    }

    /**
     * Order of steps: build the defaults, pick the working config (user file, bundled language
     * file, or bundled English), add missing defaults, prune placeholder items, save, report
     * changes, and only then build menus, physical items, skulls and messages.
     */
    private void load() {
        Logger logger = plugin.getLogger();
        new File(plugin.getDataFolder(), folder).mkdirs();
        // The same relative path is used both for the user file in the data folder and for the
        // bundled resource of that language.
        String filename = folder + "/" + language + "_gui.yml";
        File file = new File(plugin.getDataFolder(), filename);
        boolean existed = file.exists();
        //LOADING DEFAULT VALUES
        HashMap<String, Object> defaults = (HashMap<String, Object>) YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource("Language/en-US_gui.yml"), StandardCharsets.UTF_8)).getValues(true);
        InputStream inputStream;

        // A bundled file for the chosen language overrides English values only for keys the
        // English file already has, so the key set never grows beyond it.
        if ((inputStream = plugin.getResource(filename)) != null) {
            for (Map.Entry<String, Object> pair : YamlConfiguration.loadConfiguration(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).getValues(true).entrySet()) {
                String key = pair.getKey();

                if (defaults.containsKey(key)) {
                    defaults.put(key, pair.getValue());
                }
            }
        }

        FileConfiguration fc;
        //OVERRIDING
        boolean error = false;

        // A file that parses to no values, because of a YAML error or because it is empty, is not
        // used. load warns eight times, sets error, and works from the English bundle; error also
        // blocks the save, so the user's file stays as it is.
        if (existed) {
            fc = YamlConfiguration.loadConfiguration(file);

            if (fc.getValues(true).isEmpty()) {
                for (int i = 0; i < 8; i++) {
                    log(Level.WARNING, "You have some YML format mistakes in your GUI language file (" + file.getName() + "). Your language file can't load. THIS IS NOT A PLUGIN ISSUE! Please paste your file here and see which mistakes you did: https://yaml-online-parser.appspot.com/");
                }

                error = true;
                fc = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource("Language/en-US_gui.yml"), StandardCharsets.UTF_8));
            }
        } else {
            if (inputStream != null) {
                // Opens the resource again because the stream from the earlier check was already
                // consumed by the defaults merge.
                fc = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(filename), StandardCharsets.UTF_8));
            } else {
                fc = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource("Language/en-US_gui.yml"), StandardCharsets.UTF_8));
            }
        }

        //ADDING NEW VALUES
        Set<String> removed = new HashSet<>();
        // Snapshot taken before defaults are added. It is used later to list which keys were newly
        // added.
        HashMap<String, Object> currentValues = (HashMap<String, Object>) fc.getValues(true);

        //add default values that are missing in the current values
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            if (!currentValues.containsKey(entry.getKey())) {
                fc.set(entry.getKey(), entry.getValue());
            }
        }

        //remove no longer used placeholder items
        for (String section : fc.getConfigurationSection("gui").getKeys(false)) {
            ConfigurationSection se;

            if ((se = fc.getConfigurationSection("gui." + section)) != null) {
                for (String itemType : se.getKeys(false)) {
                    ConfigurationSection items;

                    if ((items = se.getConfigurationSection(itemType)) != null) {
                        for (String item : items.getKeys(false)) {
                            // A placeholder id is kept only while the defaults still contain name
                            // for that exact path. Removed paths are recorded with a .* suffix for
                            // the change report.
                            if (placeholderItemIds.contains(item)) {
                                String path = "gui." + section + "." + itemType + "." + item;

                                if (!defaults.containsKey(path + ".name")) {
                                    fc.set(path, null);
                                    removed.add(path + ".*");
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!error) {
            fc.options().header(header);

            try {
                fc.save(file);
            } catch (IOException ex) {
                ex.printStackTrace();
                log(Level.WARNING, "Couldn't save language file. Please send error to report via Pm or Discord.");
            }
        }

        //CONSOLE MESSAGE ABOUT CHANGES
        if (existed && !error) {
            Collection<String> added;

            if (!(added = defaults.keySet().stream().filter((valueKey) -> {
                if (!currentValues.containsKey(valueKey)) {
                    return true;
                }

                return false;
            }).collect(Collectors.toList())).isEmpty()) {
                log(Level.INFO, "Added " + added.size() + " new values to language file: " + added);
            }

            if (!removed.isEmpty()) {
                log(Level.INFO, "Removed " + removed.size() + " not longer used values from language file: " + removed);
            }
        }

        ConfigurationSection guiSection = fc.getConfigurationSection("gui");
        int errors = 0;

        for (String gui : guiSection.getKeys(false)) {
            ConfigurationSection cs = guiSection.getConfigurationSection(gui);
            int size;

            try {
                size = cs.getInt("size");
            } catch (Exception ex) {
                size = 27;
            }

            // Rounds up to the next multiple of 9 within 9 to 54. For example 20 becomes 27, a
            // missing size (read as 0) becomes 9, and 60 becomes 54.
            if (size <= 9) {
                size = 9;
            } else if (size <= 18) {
                size = 18;
            } else if (size <= 27) {
                size = 27;
            } else if (size <= 36) {
                size = 36;
            } else if (size <= 45) {
                size = 45;
            } else {
                size = 54;
            }

            String title;

            if ((title = cs.getString("title")) != null) {
                title = ChatColor.translateAlternateColorCodes('&', title);
            } else {
                logger.warning("[GUI] Title for GUI " + gui + " is not set. Please check your GUI config. Menu: " + cs.getName());
                title = "Edit this Title in your GUI Config. Menu: " + cs.getName();
                errors++;
            }

            Map<String, SingleItemButton> singleItemMap = new HashMap<>();
            // Each type loads into its own map with the rounded size as the slot limit. The spare
            // fallback counter restarts for each call.
            errors += loadItems("s", cs, size, singleItemMap);

            Map<String, Button> buttonMap = new HashMap<>();
            errors += loadItems("f", cs, size, buttonMap);

            Map<String, RangeButton> rangeMap = new HashMap<>();
            errors += loadItems("l", cs, size, rangeMap);

            Map<String, FirstSlotButton> firstSlotMap = new HashMap<>();
            errors += loadItems("a", cs, size, firstSlotMap);

            Map<String, FillerButton> fillerMap = new HashMap<>();
            errors += loadItems("p", cs, size, fillerMap);

            menus.put(gui.toLowerCase(), new InventoryMenu(buttonMap, singleItemMap, rangeMap, fillerMap, firstSlotMap, size, title));
        }

        // An inventory size of 0 only affects the computed slots, and DropButton never receives a
        // slot.
        errors += loadItems(null, fc.getConfigurationSection("physical-Item"), 0, physicalItems);
        ConfigurationSection skullSection;

        // Each value is tried first as a Material name. An unknown name makes valueOf throw
        // IllegalArgumentException, and the value is then treated as a skull texture.
        if ((skullSection = fc.getConfigurationSection("skull")) != null) {
            for (Map.Entry<String, Object> entry : skullSection.getValues(true).entrySet()) {
                String texture = entry.getValue().toString();

                try {
                    Material material = Material.valueOf(texture.toUpperCase());
                    skulls.put(entry.getKey(), new ItemStack(material));
                } catch (IllegalArgumentException ex) {
                    skulls.put(entry.getKey(), Config.createSkull(entry.getValue().toString()));
                }
            }
        }

        for (Map.Entry<String, Object> pair : fc.getConfigurationSection("general").getValues(true).entrySet()) {
            Object value;

            // Nested sections are skipped because their leaves also appear as flattened keys.
            // Scalars are cast to String and stored under their lowercased full key.
            if (!((value = pair.getValue()) instanceof MemorySection)) {
                if (value instanceof List) {
                    List<String> list = (List<String>) value;

                    for (int i = 0; i < list.size(); i++) {
                        list.set(i, ChatColor.translateAlternateColorCodes('&', list.get(i)));
                    }
                } else {
                    messages.put(pair.getKey().toLowerCase(), ChatColor.translateAlternateColorCodes('&', (String) value));
                }
            }
        }

        // Closes every online player's open inventory view once the maps have been rebuilt.
        Bukkit.getOnlinePlayers().forEach((player) -> player.getOpenInventory().close());

        // Here errors counts menus without a title and invalid items.
        if (errors != 0) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "[GUI] These messages are caused by invalid configurations. NOT BY THE PLUGIN! Please edit your GUI language file: " + filename);
            log(Level.WARNING, "The plugin will use STONE for all invalid configurations as material value.");
            log(Level.WARNING, "There appeared to be " + errors + " invalid configurations while loading the gui file.");
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "THIS IS NOT A PLUGIN ISSUE! Please edit your GUI language file.");
        }
    }

    /**
     * With wrapping on, each line is color-translated first, so color codes count toward the
     * length. A longer line is split into at most two parts. Words go into the first part until it
     * already exceeds the limit, which is checked before each word, and the rest go into the
     * second part. Example with limit 10 and "aaa bbb ccc ddd": the first part grows to "aaa bbb
     * ccc " (12 characters), then "ddd " starts the second part. The second part is not wrapped
     * again.
     */
    private List<String> wrapLore(List<String> oldLore) {
        if (maxLoreLength != 0) {
            List<String> lore = new ArrayList<>();

            for (String line : oldLore) {
                line = ChatColor.translateAlternateColorCodes('&', line);

                if (line.length() <= maxLoreLength) {
                    lore.add(line);
                } else {
                    StringBuilder first = new StringBuilder();
                    StringBuilder second = new StringBuilder();
                    boolean isNext = false;

                    for (String s : line.split(" ")) {
                        String word = s.replace(" ", "");

                        if (first.length() > maxLoreLength || isNext) {
                            isNext = true;

                            if (second.length() != 0) {
                                second.append(word).append(" ");
                            } else {
                                // The second part starts with the last color codes of the first
                                // part, so its coloring carries across the break.
                                second.append(ChatColor.getLastColors(first.toString())).append(word).append(" ");
                            }
                        } else {
                            if (first.length() != 0) {
                                first.append(word).append(" ");
                            } else if (line.startsWith(" ")) {
                                first.append(" ").append(word).append(" ");
                            } else {
                                first.append(word).append(" ");
                            }
                        }
                    }

                    lore.add(first.toString());
                    String sec;

                    if ((sec = second.toString()).length() != 0) {
                        lore.add(sec);
                    }
                }
            }

            return lore;
        }

        // With wrapping off, the given list is translated in place and the same list is returned.
        for (int i = 0; i < oldLore.size(); i++) {
            oldLore.set(i, ChatColor.translateAlternateColorCodes('&', oldLore.get(i)));
        }

        return oldLore;
    }

    /**
     * Clears menus, messages and physical items before load rebuilds them from the new folder and
     * language.
     */
    private void reload(String newFolder, String newLanguage) {
        folder = newFolder;
        language = newLanguage;
        menus.clear();
        messages.clear();
        physicalItems.clear();
        load();
    }

    /**
     * Returns null when no physical item has that lowercased name.
     */
    private DropButton getPhysicalItem(String key) {
        return physicalItems.get(key.toLowerCase());
    }

    public final String getMessage(String id) {
        // Returns null when no message has that key. id must not be null.
        return messages.get(id.toLowerCase());
    }

    /**
     * Returns null when no menu section matches the lowercased id.
     */
    public final InventoryMenu getMenu(String id) {
        return menus.get(id.toLowerCase());
    }

    /**
     * Lowercases the id before the lookup.
     */
    private ItemStack getSkull(String id) {
        return skulls.get(id.toLowerCase());
    }

    /**
     * Creates an instance without loading, so every field keeps its default: null maps and a lore
     * length of 0. The lookup methods need an instance built by the loading constructor.
     */
    public GuiConfig() {
    }

    /**
     * Reads the contents of the given Reader into a list of lines.
     * The returned list does not contain the line terminator characters.
     *
     * @param input the Reader to read from
     * @return the list of lines
     * @throws IOException in case of an I/O error
     * @throws NullPointerException if the input is null
     */
    public static List<String> readLines(Reader input) throws IOException {
        // The reader is not closed here, so the caller still owns it and must close it.
        BufferedReader reader = toBufferedReader(input);
        List<String> list = new ArrayList<String>();
        String line = reader.readLine();

        while (line != null) {
            list.add(line);
            line = reader.readLine();
        }

        return list;
    }

    /**
     * Wraps the reader only when it isn't already buffered, which avoids a second buffering layer.
     */
    private static BufferedReader toBufferedReader(Reader reader) {
        return reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
    }
}

/*
 * Holds a menu's buttons in five maps, one per button kind, keyed by button id, along with the
 * menu's size and title, and writes those buttons into a menu's inventory. fillSimple writes every
 * placeholder and static button. fillPaged writes only the ones no list range overlaps, and does
 * nothing at all when there are no lists. Slot lookups search flexible buttons, then static ones,
 * to turn a clicked slot back into a button id. Two static helpers turn fixed entity-type names
 * into EntityType sets and skip any name the running server does not know.
 */
package me.selsarel.landsdiscordsrv.gui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import me.selsarel.landsdiscordsrv.gui.button.Button;
import me.selsarel.landsdiscordsrv.gui.button.FillerButton;
import me.selsarel.landsdiscordsrv.gui.button.FirstSlotButton;
import me.selsarel.landsdiscordsrv.gui.button.RangeButton;
import me.selsarel.landsdiscordsrv.gui.button.SingleItemButton;
import me.selsarel.landsdiscordsrv.gui.item.GuiItem;
import me.selsarel.landsdiscordsrv.gui.menu.PagedMenu;
import me.selsarel.landsdiscordsrv.gui.menu.SimpleMenu;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.Inventory;

public class InventoryMenu {

    /**
     * Each map is keyed by the button's own getId() exactly as returned, but the getters lowercase
     * the requested id, so only ids stored in lowercase can be found.
     */
    private Map<String, Button> flexibles;
    private Map<String, SingleItemButton> statics;
    public Map<String, RangeButton> lists;
    private Map<String, FillerButton> placeholders;
    private Map<String, FirstSlotButton> additionals;
    public int size;
    public String title;

    /**
     * Starts with five empty mutable maps, so the private add methods have somewhere to insert.
     */
    private InventoryMenu(int size, String title) {
        this(new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), size, title);
    }

    /**
     * Stores the given map references directly, so later adds write into the caller's map objects.
     */
    public InventoryMenu(Map<String, Button> flexibles, Map<String, SingleItemButton> statics, Map<String, RangeButton> lists, Map<String, FillerButton> placeholders, Map<String, FirstSlotButton> additionals, int size, String title) {
        this.flexibles = flexibles;
        this.statics = statics;
        this.lists = lists;
        this.placeholders = placeholders;
        this.additionals = additionals;
        this.size = size;
        this.title = title;
    }

    /**
     * Adding a button whose id is already present replaces the earlier entry; the same holds for
     * every add method below.
     */
    private void addFlexible(Button item) {
        flexibles.put(item.getId(), item);
    }

    private void addStatic(SingleItemButton item) {
        statics.put(item.getId(), item);
    }

    private void addList(RangeButton item) {
        lists.put(item.getId(), item);
    }

    private void addAdditional(FirstSlotButton item) {
        additionals.put(item.getId(), item);
    }

    private void addPlaceholder(FillerButton item) {
        placeholders.put(item.getId(), item);
    }

    private void addFlexibles(Button... items) {
        for (Button item : items) {
            flexibles.put(item.getId(), item);
        }
    }

    private void addStatics(SingleItemButton... items) {
        for (SingleItemButton item : items) {
            statics.put(item.getId(), item);
        }
    }

    private void addLists(RangeButton... items) {
        for (RangeButton item : items) {
            lists.put(item.getId(), item);
        }
    }

    private void addAdditionals(FirstSlotButton... items) {
        for (FirstSlotButton item : items) {
            additionals.put(item.getId(), item);
        }
    }

    private void addPlaceholders(FillerButton... items) {
        for (FillerButton item : items) {
            placeholders.put(item.getId(), item);
        }
    }

    public final Button getFlexible(String id) {
        return flexibles.get(id.toLowerCase());
    }

    public final SingleItemButton getStatic(String id) {
        return statics.get(id.toLowerCase());
    }

    private FirstSlotButton getAdditional(String id) {
        return additionals.get(id.toLowerCase());
    }

    public final RangeButton getList(String id) {
        return lists.get(id.toLowerCase());
    }

    private FillerButton getPlaceholder(String id) {
        return placeholders.get(id.toLowerCase());
    }

    /**
     * Writes a static button only where its slot is currently empty; occupied slots keep their
     * item.
     */
    private void fillEmptyStatics(Inventory inventory) {
        statics.values().forEach(item -> {
            if (inventory.getItem(item.slot) == null)
                item.fillInventory(inventory);
        });
    }

    public final void fillPaged(PagedMenu menu) {
        Inventory inventory = menu.inventory;
        // With no list buttons this returns at once, so neither placeholders nor statics are
        // placed in a paged menu without lists.
        if (lists.isEmpty()) return;

        // Placeholders are only set when no list range lies within their slot range
        for (FillerButton pItem : placeholders.values()) {
            int from = pItem.slot;
            int to = pItem.endSlot;
            boolean set = true;

            for (RangeButton lItem : lists.values()) {
                // A list blocks the placeholder only when it starts at or after the placeholder's
                // start and ends at or before its end. For example, a placeholder over 0..8 is
                // skipped for a list over 1..7, but a list over 10..20 does not block it because
                // 20 > 8.
                if (lItem.slot < from) continue;

                if (lItem.endSlot <= to) {
                    set = false;
                    break;
                }
            }

            if (set) {
                pItem.fillInventory(inventory);
            }
        }

        // Static items are only set when their slot is not covered by a list range
        for (SingleItemButton sItem : statics.values()) {
            int slot = sItem.slot;
            boolean set = true;

            for (RangeButton lItem : lists.values()) {
                // The static is skipped when its slot falls inside any list range, ends included.
                // For example, slot 12 with a list over 10..20 gives 12 >= 10 and 12 <= 20, so it
                // is not placed.
                if (slot < lItem.slot) continue;

                if (slot <= lItem.endSlot) {
                    set = false;
                    break;
                }
            }
            if (set) {
                sItem.fillInventory(inventory);
            }
        }
    }


    public final void fillSimple(SimpleMenu menu) {
        Inventory inventory = menu.inventory;

        // Statics are filled after placeholders, so where both write the same slot, the static's
        // write comes last.
        placeholders.values().forEach(item -> item.fillInventory(inventory));
        statics.values().forEach(item -> item.fillInventory(inventory));
    }

    @Nullable
    private GuiItem findItemAt(int slot) {
        // Flexible buttons are searched first, so one at the same slot wins over a static;
        // disabled buttons never match, and within one map the HashMap order decides which match
        // is returned.
        for (Button flexibleGUIItem : flexibles.values()) {
            if (flexibleGUIItem.slot == slot && flexibleGUIItem.isEnabled()) {
                return flexibleGUIItem;
            }
        }

        for (SingleItemButton staticGUIItem : statics.values()) {
            if (staticGUIItem.slot == slot && staticGUIItem.isEnabled()) {
                return staticGUIItem;
            }
        }

        return null;
    }

    @Nullable
    public final String getItemId(int slot) {
        GuiItem item = findItemAt(slot);
        return item != null ? item.getId() : null;
    }

    /**
     * Leaves every map and the title null and size 0, so the maps must be assigned before any add,
     * get or fill call.
     */
    public InventoryMenu() {
    }

    private static Set<EntityType> monsterTypes() {
        Set<EntityType> monsters = new HashSet<>();

        for (String monster : new String[]{
                "BLAZE",
                "CAVE_SPIDER",
                "CREEPER",
                "CREEPER",
                "DROWNED",
                "ELDER_GUARDIAN",
                "ENDER_DRAGON",
                "ENDERMAN",
                "ENDERMITE",
                "EVOKER",
                "GHAST",
                "GIANT",
                "GUARDIAN",
                "HUSK",
                "ILLUSIONER",
                "MAGMA_CUBE",
                "PHANTOM",
                "PIG_ZOMBIE",
                "PILLAGER",
                "RAVAGER",
                "SHULKER",
                "SILVERFISH",
                "SKELETON",
                "SKELETON_HORSE",
                "SLIME",
                "SPIDER",
                "STRAY",
                "VEX",
                "VINDICATOR",
                "WITCH",
                "WITHER",
                "WITHER_SKELETON",
                "ZOMBIE",
                "ZOMBIE_HORSE",
                "ZOMBIE_VILLAGER"
        }) {
            // EntityType.valueOf throws IllegalArgumentException for a name this server's enum
            // lacks; that name is logged and skipped, and a repeated name just collapses in the
            // set.
            try {
                monsters.add(EntityType.valueOf(monster));
            } catch (IllegalArgumentException e) {
                Logger.getLogger("Minecraft").warning("Failed to parse entity type. Not compatible with server version. Ignoring: " + monster);
            }
        }

        return monsters;
    }

    private static Set<EntityType> animalTypes() {
        Set<EntityType> animals = new HashSet<>();

        for (String animal : new String[]{
                "BAT",
                "CAT",
                "CHICKEN",
                "COD",
                "COW",
                "DOLPHIN",
                "DONKEY",
                "FOX",
                "HORSE",
                "LLAMA",
                "MULE",
                "MUSHROOM_COW",
                "OCELOT",
                "PANDA",
                "PARROT",
                "PIG",
                "POLAR_BEAR",
                "PUFFERFISH",
                "RABBIT",
                "SALMON",
                "SHEEP",
                "SQUID",
                "TROPICAL_FISH",
                "TURTLE",
                "WOLF"
        }) {
            try {
                animals.add(EntityType.valueOf(animal));
            } catch (IllegalArgumentException e) {
                Logger.getLogger("Minecraft").warning("Failed to parse entity type. Not compatible with server version. Ignoring: " + animal);
            }
        }

        // Holds only the names that resolved on this server, so its size can be smaller than the
        // name list.
        return animals;
    }
}

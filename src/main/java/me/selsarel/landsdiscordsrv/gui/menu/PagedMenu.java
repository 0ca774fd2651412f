/*
 * Menu that spreads a list over 1-based pages, using one RangeButton's slot span from the layout
 * as the page area. Clicks on page_next and page_previous move the page counter and play a sound.
 * page_next is refused unless the last updateNavigation call found items beyond the current page.
 * updateNavigation also rewrites the lore of both navigation buttons. open fills the slots through
 * the layout and then adds back or close.
 */
package me.selsarel.landsdiscordsrv.gui.menu;

import java.util.List;
import java.util.UUID;

import me.selsarel.landsdiscordsrv.gui.GuiConfig;
import me.selsarel.landsdiscordsrv.gui.button.RangeButton;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

@SuppressWarnings("unused")
public abstract class PagedMenu extends Menu {
    /**
     * 1-based; the previous-page paths never take it below 1.
     */
    private int page = 1;
    /**
     * Written only by updateNavigation, so it stays false, and next-page clicks are refused, until
     * that has run.
     */
    private boolean hasNextPage;
    /**
     * Prefers the list named "object"; otherwise the widest list, or null when the layout has
     * none.
     */
    private RangeButton pageSlice;
    /**
     * Upper bound for getIndex results.
     */
    private int inventorySize = 54;

    protected PagedMenu(Player player, UUID targetUID, Menu previous, GuiConfig config) {
        super(player, targetUID, previous, config);
        this.pageSlice = layout.lists.get("object");

        // Fall back to the list with the widest slot range.
        if (pageSlice == null && !layout.lists.isEmpty()) {
            // Seeds the search with the first list. The strict comparison keeps the earlier list
            // on ties, so spans 10..16 and 0..44 pick 0..44.
            RangeButton largest = layout.lists.values().iterator().next();
            if (largest != null) {
                int highest = largest.endSlot - largest.slot;

                for (RangeButton item : layout.lists.values()) {
                    int diff = item.endSlot - item.slot;
                    if (diff > highest) {
                        highest = diff;
                        largest = item;
                    }
                }

                pageSlice = largest;
            }
        }
    }

    public abstract void loadPage();

    @Override
    public final void open(boolean setBackItem) {
        if (inventory == null) {
            createInventory();
        }

        // The layout drives filling and can call back into this menu for page data.
        layout.fillPaged(this);

        if (setBackItem) {
            handleBack();
        }
    }

    private int getPage() {
        return page;
    }

    private void setPage(int page) {
        this.page = page;
    }

    private void nextPage() {
        if (!hasNextPage) {
            // A villager "no" signals refusal and a hat note an advance; handleClick repeats this
            // logic inline.
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 1);
        } else {
            page++;
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1, 1);
        }
    }

    private void onPageChange() {

    }

    private void clear() {

    }

    private static void reset() {

    }

    private void previousPage() {
        if (page - 1 > 0) {
            page--;
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
        } else {
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 1);
        }
    }

    private void onPageUpdate() {

    }

    protected final void updateNavigation(int size, int taken) {
        // Items fit when size is at most taken plus the slice's slot count. For slice 0..44 and
        // taken 45, the limit is 45+44−0+1 = 90, so 90 items show no next page and 91 do.
        int lastSlot = taken + pageSlice.endSlot;

        // No next page if all remaining items fit on the current page.
        if (size <= lastSlot - pageSlice.slot + 1) {
            hasNextPage = false;
            // Both page_next and page_previous must exist in the layout, since their lookups are
            // used without a null check.
            layout.getFlexible("page_next").updateLore(inventory, null, null, new String[]{"{current}", "{next}"}, new String[]{String.valueOf(page), config.getMessage("none")});
        } else {
            hasNextPage = true;
            layout.getFlexible("page_next").updateLore(inventory, null, null, new String[]{"{current}", "{next}"}, new String[]{String.valueOf(page), String.valueOf(page + 1)});
        }

        // On page 1 the previous entry shows the configured "none" message.
        layout.getFlexible("page_previous").updateLore(inventory, null, null, new String[]{"{current}", "{previous}"}, new String[]{String.valueOf(page), page - 1 > 0 ? String.valueOf(page - 1) : config.getMessage("none")});
    }

    /**
     * Zero stays zero on any page; any other value becomes the count of items on earlier pages,
     * e.g. page 3 with a 45-slot slice gives 90.
     */
    private int getSkippedItems(int i) {
        if (i == 0) {
            i = 0;
        } else {
            int range = this.pageSlice.endSlot - pageSlice.slot + 1;
            i = (page - 1) * range;
        }

        return i;
    }

    @Override
    public final void refresh() {
        this.page = 1;
    }

    private void setInventorySize(int size) {
        inventorySize = size;
    }

    @Override
    public final boolean handleClick(String item, InventoryType inventoryType) {
        // Clicks in the player's own inventory are reported as handled with no action.
        if (inventoryType == InventoryType.PLAYER) {
            return true;
        }

        // Null or unrecognised items return false so the caller can handle them.
        if (item != null) {
            switch (item) {
                case "back" -> {
                    goBack();
                    return true;
                }
                case "close" -> {
                    player.getOpenInventory().close();
                    return true;
                }
                case "page_next" -> {
                    if (!hasNextPage) {
                        player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 1);
                    } else {
                        page++;
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1, 1);
                    }

                    return true;
                }
                case "page_previous" -> {
                    if (page - 1 > 0) {
                        page--;
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 1);
                    } else {
                        player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 1);
                    }

                    return true;
                }
            }
        }

        return false;
    }

    private static Object getElement(List<?> list, int index) {
        // Indexes at or past the end yield null instead of throwing.
        return list.size() <= index ? null : list.get(index);
    }

    private static boolean canOpen() {
        return true;
    }

    /**
     * Maps a slot to a list index. With slice 0..44, page 2 gives 44×2+2−1−(44−slot), so slot 0 is
     * 45 and slot 44 is 89. Results at or above inventorySize become −1.
     */
    private int getIndex(int slot) {
        int i;

        if (page == 1) {
            i = slot - pageSlice.slot;
        } else {
            int range = pageSlice.endSlot - pageSlice.slot;
            i = range * page + page - 1 - (pageSlice.endSlot - slot);
        }

        return inventorySize > i ? i : -1;
    }
}

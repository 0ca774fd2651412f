/*
 * Abstract base for one player's inventory screen, whose layout comes from the GuiConfig entry
 * named by the subclass's getKey. Menus link backwards through previous, so going back refreshes
 * the menu this one was opened from, or closes the player's open view at the root of the chain.
 * The inventory is built in the constructor unless the title holds a brace placeholder, in which
 * case createInventory builds it later. Subclasses fill slots in open and route clicks through
 * handleClick.
 */
package me.selsarel.landsdiscordsrv.gui.menu;

import java.util.UUID;

import me.selsarel.landsdiscordsrv.gui.GuiConfig;
import me.selsarel.landsdiscordsrv.gui.InventoryMenu;
import me.selsarel.landsdiscordsrv.gui.button.Button;
import me.selsarel.landsdiscordsrv.gui.button.SingleItemButton;
import me.selsarel.landsdiscordsrv.gui.state.GuiState;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.libs.jline.internal.Nullable;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

@SuppressWarnings("unused")
public abstract class Menu {

    public final Player player;
    public final InventoryMenu layout;
    public final GuiConfig config;
    /**
     * Menu this one was opened from; null marks the root, where back navigation closes the open
     * view instead.
     */
    private final Menu previous;
    private UUID targetUid;
    private int guiState;
    /**
     * Null until built by the constructor or by createInventory; handleBack writes into it, so it
     * must exist before that runs.
     */
    public Inventory inventory;

    public Menu(Player player, UUID targetUID, Menu previous, GuiConfig config) {
        this.player = player;
        this.config = config;
        // getKey runs inside this constructor, before any subclass field is set, so
        // implementations must not read their own fields.
        this.layout = config.getMenu(getKey());
        this.previous = previous;

        // Only create inventory if no placeholders exist.
        if (!(layout.title.contains("{") && layout.title.contains("}"))) {
            inventory = Bukkit.createInventory(null, layout.size, layout.title);
        }
    }

    /**
     * Builds only when the constructor skipped it, so repeated calls keep the first inventory.
     */
    public final void createInventory() {
        if (inventory == null) {
            inventory = Bukkit.createInventory(null, layout.size, layout.title);
        }
    }

    private Menu getPrevious() {
        return previous;
    }

    /**
     * With a back button and a previous menu, {back} in its lore becomes the previous title. At
     * the root, a configured close button is drawn instead, else {back} becomes the "previous"
     * message. With no back button, only close is drawn if present.
     */
    public final void handleBack() {
        Button back = layout.getFlexible("back");

        if (back != null) {
            if (previous != null) {
                back.updateLore(inventory, null, null, new String[]{"{back}"}, new String[]{previous.layout.title});
            } else {
                SingleItemButton close = layout.getStatic("close");

                if (close == null) {
                    back.updateLore(inventory, null, null, new String[]{"{back}"}, new String[]{config.getMessage("previous")});
                } else {
                    close.fillInventory(inventory);
                }
            }
        } else {
            SingleItemButton close = layout.getStatic("close");
            if (close != null) {
                close.fillInventory(inventory);
            }
        }
    }

    private String getTitle() {
        return layout.title;
    }

    private boolean isGuiStateDefault() {
        // The state starts at the int default 0 and changes only through setGuiState.
        if (guiState == GuiState.DEFAULT) {
            return true;
        }
        return false;
    }

    private void setGuiState(int guiState) {
        this.guiState = guiState;
    }

    /**
     * When open is invoked. It might be needed to initialize the inventory.
     *
     * @param setBackItem whether the back or close item should be set.
     */
    public abstract void open(boolean setBackItem);

    /**
     * @return the key of this menu's layout
     */
    public abstract String getKey();

    public abstract void onLoad();

    public abstract void onRefresh();

    private static void onDefault() {

    }

    private void closeInventory() {
        player.getOpenInventory().close();
    }

    public static void init() {

    }

    @Nullable
    private String getItem(int slot) {
        return layout.getItemId(slot);
    }

    public abstract void refresh();

    /**
     * The previous menu is refreshed, not rebuilt, so it reuses whatever inventory and state it
     * already holds.
     */
    public final void goBack() {
        if (previous != null) {
            previous.refresh();
        } else {
            player.getOpenInventory().close();
        }
    }

    private void goBackBy(int amount) {
        Menu target = findPrevious(amount);

        if (target != null) {
            target.refresh();
        } else {
            player.getOpenInventory().close();
        }
    }

    private void openMenu(Menu menu) {
        if (menu != null) {
            menu.refresh();
        } else {
            player.getOpenInventory().close();
        }
    }

    /**
     * Walks up to amount links, stopping early at the root. For the chain A←B←C, C.findPrevious(3)
     * visits B, then A, finds no menu before A and returns A. Any amount other than 1 with no
     * further links returns previous itself.
     */
    private Menu findPrevious(int amount) {
        if (previous == null) {
            return null;
        } else if (amount == 1) {
            return previous;
        } else {
            Menu menu = previous;
            Menu check;

            for (int i = 1; i < amount && (check = menu.findPrevious(1)) != null; i++) {
                menu = check;
            }

            return menu;
        }
    }

    /**
     * Handles a click in a chest inventory.
     *
     * @param item the coming click action
     * @return wether the click action got handled
     */
    private boolean handleClick(String item) {
        // Clicks without a stated inventory type are treated as chest clicks.
        return handleClick(item, InventoryType.CHEST);
    }

    /**
     * @param item          the coming click action
     * @param inventoryType inventory type
     * @return wether the click action got handled
     */
    public abstract boolean handleClick(String item, InventoryType inventoryType);
}

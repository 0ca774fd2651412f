package me.selsarel.landsdiscordsrv.gui.menu;

import java.util.UUID;

import me.selsarel.landsdiscordsrv.gui.GuiConfig;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

/**
 * Simple menu with back and close button.
 */
@SuppressWarnings({"unused"})
public abstract class SimpleMenu extends Menu {

    protected SimpleMenu(Player player, UUID targetUID, Menu previous, GuiConfig config) {
        super(player, targetUID, previous, config);
    }

    @Override
    public final void open(boolean setBackItem) {
        if (inventory == null) {
            createInventory();
        }

        layout.fillSimple(this);

        if (setBackItem) {
            handleBack();
        }
    }

    // Player-inventory clicks and null items are consumed; back goes back, close closes the
    // inventory, and other items are left unhandled.
    @Override
    public final boolean handleClick(String item, InventoryType inventoryType) {
        if (inventoryType == InventoryType.PLAYER) {
            return true;
        }

        if (item != null) {
            switch (item) {
                case "back":
                    goBack();
                    return true;
                case "close":
                    player.getOpenInventory().close();
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }

    @Override
    public final void refresh() {

    }
}

package me.selsarel.landsdiscordsrv.gui.state;

/**
 * States a menu can be in; a new menu starts in DEFAULT.
 */
public final class GuiState {
    public static final int DEFAULT = 0;
}

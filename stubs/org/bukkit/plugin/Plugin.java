/*
 * Lacks methods the server's Plugin has, such as getServer.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for the game server's plugin contract.
 */
public interface Plugin {
    void onEnable();

    void onDisable();

    String getName();

    File getDataFolder();

    Logger getLogger();

    InputStream getResource(String filename);

    void saveDefaultConfig();

    void reloadConfig();

    FileConfiguration getConfig();
}

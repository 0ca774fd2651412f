/*
 * Declares only some of Bukkit's section methods; getDouble, getLong and getList are absent.
 */
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server's configuration section: values under dotted paths.
 */
public interface ConfigurationSection {
    String getName();

    Map<String, Object> getValues(boolean deep);

    Set<String> getKeys(boolean deep);

    ConfigurationSection getConfigurationSection(String path);

    boolean contains(String path);

    int getInt(String path);

    String getString(String path);

    List<String> getStringList(String path);

    boolean getBoolean(String path);

    void set(String path, Object value);
}

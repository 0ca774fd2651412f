package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for the game server's in-memory section: keys in the order they came, nested sections
 * as sections of their own.
 */
public class MemorySection implements ConfigurationSection {
    /**
     * No defaults are kept here, unlike Bukkit's sections, so every read sees only values that
     * were set.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final String name;

    protected MemorySection(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Paths relative to this section, in a HashMap; with deep, each section is followed by its
     * own values.
     */
    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((key, value) -> {
            values.put(key, value);
            if (deep && value instanceof MemorySection) {
                ((MemorySection) value).getValues(true).forEach((path, child) -> values.put(key + "." + path, child));
            }
        });
        return values;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(getValues(deep).keySet());
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Every non-null element is turned to text here, a nested list or map too, while Bukkit
        // keeps only strings and primitive wrappers.
        if (get(path) instanceof List<?> values) {
            values.stream().filter(Objects::nonNull).forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }

    @Override
    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    /**
     * A null value removes the path; a map or a section is stored as a new section.
     */
    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot == -1) {
            if (value == null) {
                map.remove(path);
            } else {
                map.put(path, section(path, value));
            }
            return;
        }
        String key = path.substring(0, dot);
        if (!(map.get(key) instanceof MemorySection) && value != null) {
            map.put(key, new MemorySection(key));
        }
        if (map.get(key) instanceof MemorySection child) {
            child.set(path.substring(dot + 1), value);
        }
    }

    /**
     * An empty path is looked up as a key here, while Bukkit returns the section itself, so
     * getConfigurationSection("") gives null.
     */
    private Object get(String path) {
        int dot = path.indexOf('.');
        if (dot == -1) {
            return map.get(path);
        }
        return map.get(path.substring(0, dot)) instanceof MemorySection child ? child.get(path.substring(dot + 1)) : null;
    }

    private static Object section(String name, Object value) {
        Map<?, ?> values = value instanceof MemorySection ? ((MemorySection) value).map : value instanceof Map ? (Map<?, ?>) value : null;
        if (values == null) {
            return value;
        }
        MemorySection section = new MemorySection(name);
        values.forEach((key, child) -> section.map.put(String.valueOf(key), section(String.valueOf(key), child)));
        return section;
    }
}

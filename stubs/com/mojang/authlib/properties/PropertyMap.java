package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the profile's properties: each name holds a collection of properties.
 */
public class PropertyMap {
    private final Map<String, Collection<Property>> properties = new HashMap<>();

    public void put(String name, Property property) {
        properties.computeIfAbsent(name, key -> new ArrayList<>()).add(property);
    }

    public Collection<Property> get(String name) {
        return properties.getOrDefault(name, new ArrayList<>());
    }
}

package org.bukkit;

/**
 * Stand-in for the game server's location: the world a place lies in.
 */
public class Location {
    private final World world;

    public Location(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}

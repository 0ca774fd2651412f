package org.bukkit.event;

/**
 * Stand-in for the game server's event base: what PluginManager.callEvent hands to listeners.
 */
public abstract class Event {
}

package org.bukkit;

/**
 * Stand-in for the game server's namespaced key: a type only, which the project names but never
 * builds.
 */
public final class NamespacedKey {
}

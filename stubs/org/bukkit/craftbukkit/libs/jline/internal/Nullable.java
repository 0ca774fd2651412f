package org.bukkit.craftbukkit.libs.jline.internal;

/**
 * Stand-in for the annotation the game server ships in its bundled console library.
 */
public @interface Nullable {
}

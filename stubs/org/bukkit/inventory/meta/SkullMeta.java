package org.bukkit.inventory.meta;

import com.mojang.authlib.GameProfile;

/**
 * Stand-in for the game server's player-head meta. Its game profile lies in the private field
 * "profile", which is set and read by reflection.
 */
public class SkullMeta extends ItemMeta {
    private GameProfile profile;
}

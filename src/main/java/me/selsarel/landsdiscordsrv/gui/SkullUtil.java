/*
 * Builds player-head items that carry a texture value, and reads that value back, by reaching into
 * the skull meta's private profile field with reflection. createHead attaches a freshly made game
 * profile with a single textures property. getTexture reverses this and falls back to a material
 * name when there is no item, no head or no profile.
 */
package me.selsarel.landsdiscordsrv.gui;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public final class SkullUtil {

    public static ItemStack createHead(String texture) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta headMeta = (SkullMeta) head.getItemMeta();

        // A random UUID and a null name give each head its own profile that is tied to no player.
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        profile.getProperties().put("textures", new Property("textures", texture));

        // The skull meta keeps its game profile in a private field
        try {
            Field profileField = headMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(headMeta, profile);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            // On a reflection failure the stack trace is printed, and the head is still returned,
            // without the texture profile.
            e.printStackTrace();
        }

        head.setItemMeta(headMeta);
        return head;
    }

    private static String getTexture(ItemStack itemStack) {
        if (itemStack == null) {
            // A null item reports the player-head material's name instead of a texture.
            return Material.PLAYER_HEAD.toString();
        }

        if (itemStack.getType() != Material.PLAYER_HEAD) {
            return itemStack.getType().toString();
        }

        SkullMeta headMeta = (SkullMeta) itemStack.getItemMeta();

        try {
            Field profileField = headMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            GameProfile profile = (GameProfile) profileField.get(headMeta);

            if (profile == null) {
                return itemStack.getType().toString();
            }

            profile.getProperties().get("textures").iterator().next();
            // Returns the first textures property value; a profile without a textures property
            // makes next() throw NoSuchElementException, which is not caught here.
            return profile.getProperties().get("textures").iterator().next().getValue();

        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return itemStack.getType().toString();
    }
}

/*
 * Represents one player's skin: UUID, name, texture value, a head item and a GameProfile that
 * carries the signed texture. It starts with a built-in default texture and a plain player head.
 * load() replaces these with data from Mojang's session server and marks the skin as loaded, so
 * later calls return at once. A failed load leaves loaded false, so the next call tries again.
 */
package me.selsarel.landsdiscordsrv.profiles;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.sun.istack.internal.NotNull;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import me.selsarel.landsdiscordsrv.gui.SkullUtil;
import me.selsarel.landsdiscordsrv.language.title.PlayerHead;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class PlayerSkin {
    private final UUID uuid;
    private String name;
    private String textureValue;
    private ItemStack head;
    private boolean loaded = false;
    /**
     * Placeholder profile; getProfile returns it until a load reads a signature.
     */
    private GameProfile profile = new GameProfile(UUID.randomUUID(), "Steve");

    public PlayerSkin(UUID uuid, String name) {
        this(uuid, name, new ItemStack(Material.PLAYER_HEAD));
    }

    private PlayerSkin(UUID uuid, String name, ItemStack head) {
        this.uuid = uuid;
        this.name = name;
        this.head = head;
        this.textureValue = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZWI3YWY5ZTQ0MTEyMTdjN2RlOWM2MGFjYmQzYzNmZDY1MTk3ODMzMzJhMWIzYmM1NmZiZmNlOTA3MjFlZjM1In19fQ";
    }

    public final void load() {
        if (loaded) {
            return;
        }

        try {
            // The session server wants the UUID without hyphens, so
            // "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567e89b12d3a456426614174000".
            // unsigned=false asks it to include the signature read below.
            JsonElement element = new JsonParser().parse(PlayerHead.readUrl(new URL("https://sessionserver.mojang.com/session/minecraft/profile/" + StringUtils.replace(uuid.toString(), "-", "") + "?unsigned=false"), StandardCharsets.UTF_8));

            if (!element.isJsonNull()) {
                JsonObject obj = element.getAsJsonObject();
                // Only the first entry of "properties" is read; its value and signature feed both
                // the head item and the profile.
                JsonObject textures = obj.getAsJsonArray("properties").get(0).getAsJsonObject();
                name = obj.get("name").getAsString();
                textureValue = textures.get("value").getAsString();
                head = SkullUtil.createHead(textureValue);

                String signature = textures.get("signature").getAsString();
                if (signature != null && textureValue != null) {
                    // The rebuilt profile has a random UUID and no name, and holds only the signed
                    // textures property.
                    profile = new GameProfile(UUID.randomUUID(), null);
                    profile.getProperties().put("textures", new Property("textures", textureValue, signature));
                }

                loaded = true;
            }
        } catch (Throwable ignored) {
        }
    }

    @NotNull
    public final UUID getUuid() {
        return uuid;
    }

    @NotNull
    public final String getTextureValue() {
        return textureValue;
    }

    @NotNull
    public final String getName() {
        return name;
    }

    @NotNull
    public final GameProfile getProfile() {
        return profile;
    }

    public final @NotNull
    ItemStack getHead() {
        return head;
    }
}

/*
 * Builds a player-head item and matching GameProfile for a player UUID. It starts with a fixed
 * texture and swaps in the player's real one once the profile is fetched. fetchProfile reads the
 * profile JSON from Mojang's session server through readUrl, which decodes the response into a
 * String via readStream, copyStream and copyChars writing into a StringBuilderWriter. From the
 * JSON it takes the name and the first properties entry's texture value and signature. It then
 * builds the skull through Config.createSkull, puts a signed textures property on a fresh profile,
 * and marks the head loaded. The getters return whatever the last successful fetch, or the
 * constructor, left behind.
 */
package me.selsarel.landsdiscordsrv.language.title;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.sun.istack.internal.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import me.selsarel.landsdiscordsrv.message.config.Config;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class PlayerHead {
    private UUID uuid;
    private String name;
    private String textureValue;
    private ItemStack item;
    /**
     * Set only after a fetch parses fully; while it is false, each fetchProfile call goes back to
     * the network.
     */
    private boolean loaded;
    private GameProfile profile;

    public PlayerHead() {
    }

    /**
     * The stream is closed even when decoding throws, and the exception still reaches the caller.
     */
    public static String readUrl(URL url, Charset encoding) throws IOException {
        InputStream inputStream = url.openStream();

        String result;
        try {
            result = readStream(inputStream, encoding);
        } finally {
            inputStream.close();
        }

        return result;
    }

    /**
     * Writer that only appends into an in-memory StringBuilder; close and flush do nothing, so the
     * text stays readable through toString after the copy.
     */
    static final class StringBuilderWriter extends Writer implements Serializable {
        private static final long serialVersionUID = -146927496096066153L;
        private final StringBuilder builder;

        public StringBuilderWriter() {
            this.builder = new StringBuilder();
        }

        private StringBuilderWriter(int capacity) {
            this.builder = new StringBuilder(capacity);
        }

        private StringBuilderWriter(StringBuilder builder) {
            this.builder = builder != null ? builder : new StringBuilder();
        }

        @Override
        public final Writer append(char value) {
            this.builder.append(value);
            return this;
        }

        @Override
        public final Writer append(CharSequence value) {
            this.builder.append(value);
            return this;
        }

        @Override
        public final Writer append(CharSequence value, int start, int end) {
            this.builder.append(value, start, end);
            return this;
        }

        @Override
        public final void close() {
        }

        @Override
        public final void flush() {
        }

        @Override
        public final void write(String value) {
            // A null string is skipped rather than appended as the text null.
            if (value != null) {
                this.builder.append(value);
            }

        }

        @Override
        public final void write(char[] value, int offset, int length) {
            if (value != null) {
                this.builder.append(value, offset, length);
            }

        }

        private StringBuilder getBuilder() {
            return this.builder;
        }

        @Override
        public final String toString() {
            return this.builder.toString();
        }
    }

    private static String readStream(InputStream input, Charset encoding) throws IOException {
        StringBuilderWriter writer = new StringBuilderWriter();
        copyStream(input, writer, encoding);
        return writer.toString();
    }

    private static void copyStream(InputStream input, Writer output, Charset inputEncoding) throws IOException {
        // A null charset falls back to the JVM's default charset.
        InputStreamReader reader = new InputStreamReader(input, charsetOrDefault(inputEncoding));
        copyCapped(reader, output);
    }

    private static Charset charsetOrDefault(Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }

    private static int copyCapped(Reader input, Writer output) throws IOException {
        long count = copy(input, output);
        // Counts above Integer.MAX_VALUE come back as -1 instead of wrapping to a wrong int;
        // readStream ignores the count either way.
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    private static long copy(Reader input, Writer output) throws IOException {
        return copyChars(input, output, new char[4096]);
    }

    private static long copyChars(Reader input, Writer output, char[] buffer) throws IOException {
        long count = 0L;

        int charsRead;
        // Reads up to 4096 chars per pass and writes exactly the number read, stopping when read
        // returns -1 at end of stream.
        while (-1 != (charsRead = input.read(buffer))) {
            output.write(buffer, 0, charsRead);
            count += charsRead;
        }

        return count;
    }

    public PlayerHead(UUID uuid, String name) {
        this(uuid, name, new ItemStack(Material.PLAYER_HEAD));
    }

    private PlayerHead(UUID uuid, String name, ItemStack itemStack) {
        this.loaded = false;
        // Profile with a random id; getProfile returns it until a fetch with a signature replaces
        // it.
        this.profile = new GameProfile(UUID.randomUUID(), "Steve");
        this.uuid = uuid;
        this.name = name;
        this.item = itemStack;
        // Texture value the head keeps until fetchProfile overwrites it.
        this.textureValue = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZWI3YWY5ZTQ0MTEyMTdjN2RlOWM2MGFjYmQzYzNmZDY1MTk3ODMzMzJhMWIzYmM1NmZiZmNlOTA3MjFlZjM1In19fQ";
    }

    public void fetchProfile() {
        if (!this.loaded) {
            try {
                JsonElement jsonElement;
                // Dashes are stripped, so a 36-character UUID becomes the 32 hex characters the
                // session server path takes; unsigned=false requests the signature used below.
                if (!(jsonElement = new JsonParser().parse(readUrl(new URL("https://sessionserver.mojang.com/session/minecraft/profile/" + StringUtils.replace(this.uuid.toString(), "-", "") + "?unsigned=false"), StandardCharsets.UTF_8))).isJsonNull()) {
                    JsonObject main = jsonElement.getAsJsonObject();
                    // Only the first properties entry is read; a missing or empty array throws and
                    // ends in the catch below.
                    JsonObject data = main.getAsJsonArray("properties").get(0).getAsJsonObject();
                    this.name = main.get("name").getAsString();
                    this.textureValue = data.get("value").getAsString();
                    this.item = Config.createSkull(this.textureValue);
                    String signature;
                    if ((signature = data.get("signature").getAsString()) != null && this.textureValue != null) {
                        // The new profile has a random id and no name; only its textures property
                        // carries the fetched skin.
                        this.profile = new GameProfile(UUID.randomUUID(), null);
                        this.profile.getProperties().put("textures", new Property("textures", this.textureValue, signature));
                    }

                    // Reached only when every step above succeeded. On any exception the catch
                    // swallows it and loaded stays false, while fields assigned before the failure
                    // keep their new values.
                    this.loaded = true;
                }
            } catch (Throwable ignored) {
            }

        }
    }

    @NotNull
    public UUID getUuid() {
        return this.uuid;
    }

    @NotNull
    public String getTextures() {
        return this.textureValue;
    }

    @NotNull
    public String getName() {
        return this.name;
    }

    @NotNull
    public GameProfile getProfile() {
        return this.profile;
    }

    @NotNull
    public ItemStack getItem() {
        return this.item;
    }
}

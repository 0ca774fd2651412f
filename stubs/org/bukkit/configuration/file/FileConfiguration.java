package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.MemorySection;

/**
 * Stand-in for the game server's configuration that lives in a file, with a header written above
 * it.
 */
public abstract class FileConfiguration extends MemorySection {
    String header = "";

    protected FileConfiguration() {
        super("");
    }

    public Options options() {
        return new Options();
    }

    public abstract void save(File file) throws IOException;

    public final class Options {
        public Options header(String text) {
            header = text;
            return this;
        }
    }
}

package org.bukkit.command;

/**
 * Stand-in for the game server's command sender: anything that takes chat lines.
 */
public interface CommandSender {
    void sendMessage(String message);
}

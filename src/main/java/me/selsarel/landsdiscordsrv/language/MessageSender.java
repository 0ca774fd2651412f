/*
 * A message that can be sent to a player or any command sender, with placeholders replaced by
 * single from/target pairs or parallel arrays, or returned as text instead.
 */
package me.selsarel.landsdiscordsrv.language;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public interface MessageSender {
    void sendMessage(Player player);

    void sendMessage(Player player, String from, String target);

    void sendMessage(Player player, String[] from, String[] target);

    void sendMessage(CommandSender sender);

    void sendMessage(CommandSender sender, String from, String target);

    void sendMessage(CommandSender sender, String[] from, String[] target);

    String getMessage();

    String formatMessage(String[] from, String[] target);
}

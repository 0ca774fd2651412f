/*
 * Holds one text and sends it to a player or any command sender, optionally with placeholders
 * replaced through commons-lang StringUtils. The CommandSender overloads hand players to the
 * Player overloads and send the same text directly to other senders, so both paths produce
 * identical output. formatMessage does the replacement without sending anything. The no-argument
 * constructor leaves the text unset.
 */
package me.selsarel.landsdiscordsrv.message;

import me.selsarel.landsdiscordsrv.language.MessageSender;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Message implements MessageSender {

    private String text;

    public Message() {
    }

    private static void noop() {
    }

    public Message(String text) {
        this.text = text;
    }

    @Override
    public void sendMessage(Player player) {
        player.sendMessage(text);
    }

    @Override
    public void sendMessage(Player player, String placeHolder, String value) {
        player.sendMessage(StringUtils.replace(this.text, placeHolder, value));
    }

    @Override
    public void sendMessage(Player player, String[] placeHolders, String[] values) {
        player.sendMessage(StringUtils.replaceEach(this.text, placeHolders, values));
    }

    @Override
    public void sendMessage(CommandSender sender) {
        if (sender instanceof Player) {
            this.sendMessage((Player) sender);
        } else {
            sender.sendMessage(this.text);
        }
    }

    @Override
    public void sendMessage(CommandSender sender, String placeHolder, String value) {
        if (sender instanceof Player) {
            this.sendMessage((Player) sender, placeHolder, value);
        } else {
            sender.sendMessage(StringUtils.replace(this.text, placeHolder, value));
        }
    }

    @Override
    public void sendMessage(CommandSender sender, String[] placeHolders, String[] values) {
        if (sender instanceof Player) {
            this.sendMessage((Player) sender, placeHolders, values);
        } else {
            sender.sendMessage(StringUtils.replaceEach(this.text, placeHolders, values));
        }
    }

    @Override
    public String getMessage() {
        return this.text;
    }

    @Override
    public String formatMessage(String[] placeHolders, String[] values) {
        return StringUtils.replaceEach(this.text, placeHolders, values);
    }
}

/*
 * Wraps one fixed text and shows it to players in the action bar through the Spigot chat API.
 * Non-player senders such as the console get it as an ordinary chat line instead. The
 * CommandSender overloads check for a Player and hand off to the matching Player overload, so
 * substitution happens once on either path. getMessage and formatMessage return the text without
 * sending it.
 */
package me.selsarel.landsdiscordsrv.language.actionbar;

import me.selsarel.landsdiscordsrv.language.MessageSender;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class ActionBarMessage implements MessageSender {
    private final String text;

    public ActionBarMessage(String message) {
        this.text = message;
    }

    @Override
    public final void sendMessage(Player target) {
        target.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(this.text));
    }

    @Override
    public final void sendMessage(Player target, String placeholder,
                                  String input) {
        // StringUtils.replace swaps every occurrence: "Hi %p, %p" with "%p" and "Steve" becomes
        // "Hi Steve, Steve".
        target.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(StringUtils.replace(this.text, placeholder, input)));
    }

    @Override
    public final void sendMessage(Player target, String[] placeholders, String[] input) {
        // replaceEach pairs placeholders[i] with input[i] in a single pass, so inserted values are
        // not scanned again: "%a" with {"%a","%b"} and {"%b","x"} gives "%b", not "x". Arrays of
        // different lengths throw IllegalArgumentException.
        target.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(StringUtils.replaceEach(this.text, placeholders, input)));
    }

    @Override
    public final void sendMessage(CommandSender target) {
        if (target instanceof Player) {
            this.sendMessage((Player) target);
            return;
        }

        target.sendMessage(this.text);
    }

    @Override
    public final void sendMessage(CommandSender target, String placeholder,
                                  String input) {
        if (target instanceof Player) {
            this.sendMessage((Player) target, placeholder, input);
            return;
        }

        target.sendMessage(StringUtils.replace(this.text, placeholder, input));
    }

    @Override
    public final void sendMessage(CommandSender target, String[] placeholders, String[] input) {
        if (target instanceof Player) {
            this.sendMessage((Player) target, placeholders, input);
            return;
        }

        target.sendMessage(StringUtils.replaceEach(this.text, placeholders, input));
    }

    @Override
    public final String getMessage() {
        return this.text;
    }

    @Override
    public final String formatMessage(String[] ph, String[] v) {
        return StringUtils.replaceEach(this.text, ph, v);
    }
}

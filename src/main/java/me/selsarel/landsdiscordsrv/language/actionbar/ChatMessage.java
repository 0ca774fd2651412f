/*
 * Fulfils the same MessageSender contract as the action-bar sender, but every path delivers plain
 * chat text. Placeholders are substituted with commons-lang StringUtils just before sending,
 * either one placeholder everywhere it occurs or several in a single pass.
 */
package me.selsarel.landsdiscordsrv.language.actionbar;

import me.selsarel.landsdiscordsrv.language.MessageSender;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class ChatMessage implements MessageSender {
    private final String text;

    public ChatMessage(String message) {
        this.text = message;
    }

    @Override
    public final void sendMessage(Player target) {
        target.sendMessage(this.text);
    }

    @Override
    public final void sendMessage(Player target, String placeholder,
                                  String input) {
        target.sendMessage(StringUtils.replace(this.text, placeholder, input));
    }

    @Override
    public final void sendMessage(Player target, String[] placeholders, String[] input) {
        target.sendMessage(StringUtils.replaceEach(this.text, placeholders, input));
    }

    @Override
    public final void sendMessage(CommandSender target) {
        // Players and other senders both get a chat line here; the branch only routes through the
        // Player overload.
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
        // Substitutes exactly as the array send overloads do, but returns the string; a null text
        // gives null.
        return StringUtils.replaceEach(this.text, ph, v);
    }
}

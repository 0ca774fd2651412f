/*
 * Holds a title and a subtitle and shows them to players as an on-screen title. Non-player senders
 * and the string accessors get both parts joined by one space. The placeholder overloads
 * substitute in the title and the subtitle separately, so a placeholder may appear in either.
 * CommandSender overloads hand off to the Player overloads when the sender is a player.
 */
package me.selsarel.landsdiscordsrv.language.actionbar;

import me.selsarel.landsdiscordsrv.language.MessageSender;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TitleMessage implements MessageSender {
    private final String title;
    private final String subtitle;

    public TitleMessage(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public final void sendMessage(Player target) {
        // The timings are fade-in, stay and fade-out in ticks. At 20 ticks per second that is 0.75
        // s in, 2.25 s on screen and 0.25 s out, 3.25 s in total.
        target.sendTitle(this.title, this.subtitle, 15, 45, 5);
    }

    @Override
    public final void sendMessage(Player target, String placeholder,
                                  String input) {
        target.sendTitle(StringUtils.replace(this.title, placeholder, input), StringUtils.replace(this.subtitle, placeholder, input), 15, 45, 5);
    }

    @Override
    public final void sendMessage(Player target, String[] placeholders, String[] input) {
        target.sendTitle(StringUtils.replaceEach(this.title, placeholders, input), StringUtils.replaceEach(this.subtitle, placeholders, input), 15, 45, 5);
    }

    @Override
    public final void sendMessage(CommandSender target) {
        if (target instanceof Player) {
            this.sendMessage((Player) target);
            return;
        }

        // The console gets the pair flattened: title "Welcome" and subtitle "home" print "Welcome
        // home". An empty subtitle still leaves a trailing space.
        target.sendMessage(this.title + " " + this.subtitle);
    }

    @Override
    public final void sendMessage(CommandSender target, String placeholder,
                                  String input) {
        if (target instanceof Player) {
            this.sendMessage((Player) target, placeholder, input);
            return;
        }

        target.sendMessage(StringUtils.replace(this.title, placeholder, input) + " " + StringUtils.replace(this.subtitle, placeholder, input));
    }

    @Override
    public final void sendMessage(CommandSender target, String[] placeholders, String[] input) {
        if (target instanceof Player) {
            this.sendMessage((Player) target, placeholders, input);
            return;
        }

        target.sendMessage(StringUtils.replaceEach(this.title, placeholders, input) + " " + StringUtils.replaceEach(this.subtitle, placeholders, input));
    }

    @Override
    public final String getMessage() {
        return this.title + " " + this.subtitle;
    }

    @Override
    public final String formatMessage(String[] ph, String[] v) {
        // Each half is substituted before joining, so a placeholder can never match across the
        // joining space.
        return StringUtils.replaceEach(this.title, ph, v) + " " + StringUtils.replaceEach(this.subtitle, ph, v);
    }
}

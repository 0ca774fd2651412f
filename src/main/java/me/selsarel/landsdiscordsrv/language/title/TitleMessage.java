/*
 * Sends a title and subtitle pair as a MessageSender. Players get an on-screen title, and any
 * other CommandSender gets both strings as one chat line joined by a space. Each overload first
 * substitutes placeholders with StringUtils.replace or replaceEach. The CommandSender forms hand
 * off to the Player forms when the target is a player. A helper also reads a numeric limit from
 * permission nodes.
 */
package me.selsarel.landsdiscordsrv.language.title;

import com.sun.istack.internal.NotNull;

import java.math.BigInteger;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import me.selsarel.landsdiscordsrv.language.MessageSender;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class TitleMessage implements MessageSender {
    private String title, subtitle;

    public TitleMessage() {

    }

    /**
     * Returns the highest number N among the player's effective permissions named permission.N. It
     * gives 0 for a null player or no match, and 1000000000 for the wildcard or a suffix that
     * overflows to a negative int.
     */
    private static int getPermissionValue(@Nullable Player player, @NotNull String permission) {
        if (player == null) {
            return 0;
        }

        permission = permission + ".";
        // a wildcard permission counts as the highest possible value
        if (player.hasPermission(permission + "*")) {
            return 1000000000;
        } else {
            int size = 0;
            // Lowercased only after the wildcard check, so the filter below matches
            // case-insensitively while the wildcard lookup uses the given case.
            permission = permission.toLowerCase();

            final String permissionLower = permission;
            // Matching on dot count keeps deeper nodes out: for lands.max. (two dots) the filter
            // takes lands.max.5 but not lands.max.a.5.
            final int length = StringUtils.countMatches(permissionLower, ".");
            for (PermissionAttachmentInfo info : player.getEffectivePermissions().stream().filter((p) -> {
                String lower;
                if ((lower = p.getPermission().toLowerCase()).startsWith(permissionLower) && StringUtils.countMatches(lower, ".") == length) {
                    return true;
                }

                return false;
            }).collect(Collectors.toList())) {
                String perm = info.getPermission().toLowerCase();
                int value = 0;

                try {
                    // Takes the text after the last dot, so lands.max.5 gives 5.
                    value = Integer.parseInt(perm.substring(perm.lastIndexOf(".")).substring(1));
                } catch (NumberFormatException e) {
                    try {
                        // A suffix like 3000000000 overflows parseInt. BigInteger.intValue keeps
                        // the low 32 bits, giving -1294967296, which is negative, so the cap is
                        // returned. Overflows that wrap to a non-negative int leave value at 0,
                        // and non-numeric suffixes throw and are skipped.
                        if (new BigInteger(perm.substring(perm.lastIndexOf(".")).substring(1)).intValue() < 0) {
                            return 1000000000;
                        }
                    } catch (Throwable ignored) {
                        continue;
                    }
                }

                // Parsed negative suffixes such as -5 never beat the starting 0.
                if (value > size) {
                    size = value;
                }
            }

            return size;
        }
    }

    public TitleMessage(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void sendMessage(Player target) {
        // Timings are in ticks: 15 to fade in, 45 shown, 5 to fade out, which at 20 ticks per
        // second is 0.75 s, 2.25 s and 0.25 s.
        target.sendTitle(this.title, this.subtitle, 15, 45, 5);
    }

    @Override
    public void sendMessage(Player target, String placeholder, String input) {
        target.sendTitle(StringUtils.replace(this.title, placeholder, input), StringUtils.replace(this.subtitle, placeholder, input), 15, 45, 5);
    }

    @Override
    public void sendMessage(Player target, String[] placeholders, String[] input) {
        // replaceEach pairs placeholders[i] with input[i]; arrays of different lengths make it
        // throw an IllegalArgumentException.
        target.sendTitle(StringUtils.replaceEach(this.title, placeholders, input), StringUtils.replaceEach(this.subtitle, placeholders, input), 15, 45, 5);
    }

    @Override
    public void sendMessage(CommandSender target) {
        if (target instanceof Player) {
            this.sendMessage((Player) target);
        } else {
            // Non-player senders such as the console get title and subtitle on one line separated
            // by a space.
            target.sendMessage(this.title + " " + this.subtitle);
        }

    }

    @Override
    public void sendMessage(CommandSender target, String placeholder, String input) {
        if (target instanceof Player) {
            this.sendMessage((Player) target, placeholder, input);
        } else {
            target.sendMessage(StringUtils.replace(this.title, placeholder, input) + " " + StringUtils.replace(this.subtitle, placeholder, input));
        }

    }

    @Override
    public void sendMessage(CommandSender target, String[] placeholders, String[] input) {
        if (target instanceof Player) {
            this.sendMessage((Player) target, placeholders, input);
        } else {
            target.sendMessage(StringUtils.replaceEach(this.title, placeholders, input) + " " + StringUtils.replaceEach(this.subtitle, placeholders, input));
        }

    }

    @Override
    public String getMessage() {
        // Same joined form that non-player senders receive.
        return this.title + " " + this.subtitle;
    }

    @Override
    public String formatMessage(String[] ph, String[] v) {
        return StringUtils.replaceEach(this.title, ph, v) + " " + StringUtils.replaceEach(this.subtitle, ph, v);
    }
}

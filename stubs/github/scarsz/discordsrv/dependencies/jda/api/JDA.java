package github.scarsz.discordsrv.dependencies.jda.api;

import github.scarsz.discordsrv.dependencies.jda.api.entities.TextChannel;
import github.scarsz.discordsrv.dependencies.jda.api.entities.User;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the chat service client: the known channels and users by id, and every message
 * delivered ("#channel: text", "DM @user: text").
 */
public class JDA {
    public final List<String> delivered = new CopyOnWriteArrayList<>();
    private final Map<String, TextChannel> channels = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();

    public JDA(Collection<String> channelIds, Collection<String> userIds) {
        channelIds.forEach(id -> channels.put(id, new TextChannel(this, id)));
        userIds.forEach(id -> users.put(id, new User(this, id)));
    }

    public TextChannel getTextChannelById(String id) {
        return channels.get(id);
    }

    public User getUserById(String id) {
        return users.get(id);
    }
}

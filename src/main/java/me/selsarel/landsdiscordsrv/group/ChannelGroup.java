package me.selsarel.landsdiscordsrv.group;

import github.scarsz.discordsrv.dependencies.jda.api.entities.TextChannel;

import java.util.ArrayList;
import java.util.Collection;

import me.selsarel.landsdiscordsrv.LandsDiscordSRV;

public final class ChannelGroup {

    private final Collection<TextChannel> channels;
    private final int id;

    /**
     * Takes the registry's next free id. The registry must already exist, so groups can only be
     * built after onEnable.
     */
    public ChannelGroup() {
        this(LandsDiscordSRV.getInstance().getRegistry().nextFreeId());
    }

    private ChannelGroup(int id) {
        this.channels = new ArrayList<>();
        this.id = id;
        // Constructing a group registers it, so no separate registration call is needed.
        LandsDiscordSRV.getInstance().getRegistry().register(this);
    }

    /**
     * Each group has an id.
     *
     * @return Returns the group id.
     */
    public final int getId() {
        return id;
    }

    /**
     * You can use this method for adding channels to groups.
     * It won't add the same channel twice.
     *
     * @param channel The TextChannel to link.
     */
    public final void addChannel(TextChannel channel) {

        // Duplicates are found with equals over a list, so each add costs time linear in the group
        // size.
        if (channels.contains(channel)) {
            return;
        }

        channels.add(channel);
    }

    /**
     * You can use this method to send a message to all grouped channels.
     *
     * @param message The message to send.
     */
    public final void broadcast(String message) {
        // queue() hands each send to JDA and returns at once. An empty group sends nothing.
        channels.forEach(textChannel -> textChannel.sendMessage(message).queue()); //asynchronously
    }
}

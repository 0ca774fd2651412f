package github.scarsz.discordsrv.dependencies.jda.api.entities;

import github.scarsz.discordsrv.dependencies.jda.api.JDA;

/**
 * Stand-in for a chat service text channel.
 */
public class TextChannel extends MessageChannel {
    public TextChannel(JDA jda, String id) {
        super(jda, "#" + id);
    }
}

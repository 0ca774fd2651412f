package github.scarsz.discordsrv.dependencies.jda.api.entities;

import github.scarsz.discordsrv.dependencies.jda.api.JDA;

/**
 * Stand-in for a chat service private channel to one user.
 */
public class PrivateChannel extends MessageChannel {
    PrivateChannel(JDA jda, String userId) {
        super(jda, "DM @" + userId);
    }
}

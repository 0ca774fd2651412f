package github.scarsz.discordsrv.dependencies.jda.api.entities;

import github.scarsz.discordsrv.dependencies.jda.api.JDA;
import github.scarsz.discordsrv.dependencies.jda.api.requests.RestAction;

import java.util.logging.Logger;

/**
 * Stand-in for a chat service channel: a message sent here is printed and kept by the service.
 */
public class MessageChannel {
    private final JDA jda;
    private final String label;

    MessageChannel(JDA jda, String label) {
        this.jda = jda;
        this.label = label;
    }

    public RestAction<Void> sendMessage(String text) {
        return new RestAction<>(() -> {
            String line = label + ": " + text;
            jda.delivered.add(line);
            Logger.getLogger("Discord").info(line);
            return null;
        });
    }
}

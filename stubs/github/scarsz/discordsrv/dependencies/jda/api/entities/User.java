package github.scarsz.discordsrv.dependencies.jda.api.entities;

import github.scarsz.discordsrv.dependencies.jda.api.JDA;
import github.scarsz.discordsrv.dependencies.jda.api.requests.RestAction;

/**
 * Stand-in for a chat service user.
 */
public class User {
    private final JDA jda;
    private final String id;

    public User(JDA jda, String id) {
        this.jda = jda;
        this.id = id;
    }

    public RestAction<PrivateChannel> openPrivateChannel() {
        // Queue runs this at once on the caller's thread, unlike JDA, which queues it
        // asynchronously.
        return new RestAction<>(() -> new PrivateChannel(jda, id));
    }
}

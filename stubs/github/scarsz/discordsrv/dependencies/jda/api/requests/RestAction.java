package github.scarsz.discordsrv.dependencies.jda.api.requests;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Stand-in for a chat service request; the in-memory service carries it out as soon as it is
 * queued.
 */
public class RestAction<T> {
    private final Supplier<T> action;

    public RestAction(Supplier<T> action) {
        this.action = action;
    }

    public void queue() {
        action.get();
    }

    public void queue(Consumer<? super T> success) {
        success.accept(action.get());
    }
}

package me.selsarel.lands.api.events;

import org.bukkit.event.Event;

/**
 * Stand-in for the land plugin's broadcast event.
 */
public class BroadcastEvent extends Event {
    private final String message;

    public BroadcastEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Unlike Bukkit events, it declares no getHandlers or static getHandlerList, which Bukkit needs to
 * register listeners.
 */
package me.selsarel.lands.api.events;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Stand-in for the land plugin's land chat event: who wrote, who receives it, and what.
 */
public class LandChatEvent extends Event implements Cancellable {
    private final Player sender;
    private final Collection<Player> recipients;
    private final String message;
    private boolean cancelled;

    public LandChatEvent(Player sender, Collection<Player> recipients, String message) {
        this.sender = sender;
        this.recipients = recipients;
        this.message = message;
    }

    public Player getSender() {
        return sender;
    }

    public Collection<Player> getRecipients() {
        return recipients;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}

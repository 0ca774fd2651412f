/*
 * Relays Lands announcements and land chat to Discord. isEnabled fills the inherited channel group
 * from configured channel ids, and broadcast events are then stripped of color codes and sent to
 * that group. Land chat messages go as direct messages to each recipient, other than the sender,
 * whose account is linked and resolvable, but only when the config flag is on.
 */
package me.selsarel.landsdiscordsrv.module;

import github.scarsz.discordsrv.DiscordSRV;
import github.scarsz.discordsrv.dependencies.jda.api.entities.TextChannel;
import github.scarsz.discordsrv.dependencies.jda.api.entities.User;
import github.scarsz.discordsrv.objects.managers.AccountLinkManager;

import java.util.Collection;
import java.util.logging.Level;

import me.selsarel.lands.api.events.BroadcastEvent;
import me.selsarel.lands.api.events.LandChatEvent;
import me.selsarel.landsdiscordsrv.LandsDiscordSRV;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public final class ChatListener extends DiscordModule implements Listener {

	@Override
	public final boolean isEnabled() {
		// Ids that do not resolve are logged and skipped, and the method still returns true, so
		// the module stays enabled even with an empty group.
		for (String channelId : config.getStringList("channels.announcements")) {
			TextChannel channel;

			if ((channel = jda.getTextChannelById(channelId)) == null) {
				LandsDiscordSRV.log(Level.WARNING, "Channel does not exist: " + channelId + " Announcements wont work for this channel. Please edit: channels.announcements");
			} else {
				channelGroup.addChannel(channel);
			}
		}

		return true;
	}

	@EventHandler(priority = EventPriority.MONITOR)
	private void onBroadcast(BroadcastEvent event) {
		channelGroup.broadcast(ChatColor.stripColor(event.getMessage()));
	}

	/**
	 * Cancelled land chats are not forwarded, while onBroadcast has no such filter.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	private void onLandChat(LandChatEvent event) {
		if (!config.getBoolean("land-chat.send-message-to-linked")) return;
		final String message = ChatColor.stripColor(event.getMessage());
		final AccountLinkManager manager = DiscordSRV.getPlugin().getAccountLinkManager();
		String memberId;
		User member;

		// The raw double cast treats every recipient as a Player without a checked conversion.
		for (Player recipient : (Collection<Player>) (Collection) event.getRecipients()) {
			// Short-circuit order matters: the sender is skipped first, and a missing link or an
			// unknown Discord user skips the recipient.
			if (!recipient.equals(event.getSender()) && (memberId = manager.getDiscordId(recipient.getUniqueId())) != null && (member = jda.getUserById(memberId)) != null) {
				// Opening the private channel and sending are both queued, so the event thread
				// does not wait on Discord.
				member.openPrivateChannel().queue(privateChannel -> privateChannel.sendMessage(message).queue());
			}
		}
	}
}

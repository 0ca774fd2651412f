/*
 * Base for Discord modules: each instance reads the plugin's JDA and config when constructed, owns
 * its own new channel group, and is enabled unless a subclass overrides isEnabled.
 */
package me.selsarel.landsdiscordsrv.module;

import github.scarsz.discordsrv.dependencies.jda.api.JDA;

import me.selsarel.landsdiscordsrv.LandsDiscordSRV;
import me.selsarel.landsdiscordsrv.group.ChannelGroup;
import me.selsarel.landsdiscordsrv.message.config.Config;

public abstract class DiscordModule {
	public final JDA jda = LandsDiscordSRV.getInstance().getJda();
	public final Config config = LandsDiscordSRV.getInstance().config;
	public final ChannelGroup channelGroup = new ChannelGroup();

	public boolean isEnabled() {
		return true;
	}
}

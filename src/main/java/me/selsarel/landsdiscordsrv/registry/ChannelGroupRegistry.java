package me.selsarel.landsdiscordsrv.registry;

import java.util.HashMap;

import me.selsarel.landsdiscordsrv.group.ChannelGroup;

import org.jetbrains.annotations.Nullable;

public final class ChannelGroupRegistry {
	private final HashMap<Integer, ChannelGroup> channelGroups = new HashMap<>();

	// Starts at the current size and walks up to the first id not yet taken.
	public final int nextFreeId() {
		// With ids 0, 1 and 3 registered, size 3 is taken, so 4 is returned.
		int newId = channelGroups.size();

		while (channelGroups.containsKey(newId)) {
			newId++;
		}

		return newId;
	}

	/**
	 * A group already registered under the same id is replaced.
	 */
	public final void register(ChannelGroup channelGroup) {
		channelGroups.put(channelGroup.getId(), channelGroup);
	}

	@Nullable
	public final ChannelGroup getChannelGroup(final int id) {
		return channelGroups.get(id);
	}
}

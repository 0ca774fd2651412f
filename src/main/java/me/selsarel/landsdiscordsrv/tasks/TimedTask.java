/*
 * Common contract for scheduled tasks: delay, period, owning plugin and stop.
 */
package me.selsarel.landsdiscordsrv.tasks;

import org.bukkit.plugin.Plugin;

public interface TimedTask {
    long getDelay();

    long getPeriod();

    Plugin getPlugin();

    void stop();

    void onTick();
}

/*
 * Base for repeating tasks on the Bukkit scheduler. A subclass supplies run, and start schedules
 * it with runTaskTimer using delay and period in server ticks. start also registers the task with
 * TimerManager so shutdownTasks can stop it by plugin.
 */
package me.selsarel.landsdiscordsrv.tasks;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public abstract class BukkitTimedTask implements Runnable, TimedTask {
    private final long delay, period;
    private final Plugin plugin;
    private BukkitTask task;

    protected BukkitTimedTask(Plugin plugin, long delay, long interval) {
        this.delay = delay;
        this.plugin = plugin;
        this.period = interval;
    }

    public final void start() {
        BukkitScheduler scheduler = Bukkit.getScheduler();
        this.task = scheduler.runTaskTimer(this.plugin, this, this.delay, this.period);
        TimerManager.addTask(this);
    }

    @Override
    public final long getDelay() {
        return this.delay;
    }

    @Override
    public final long getPeriod() {
        return this.period;
    }

    @Override
    public final Plugin getPlugin() {
        return this.plugin;
    }

    @Override
    public final void stop() {
        try {
            // If stop runs before start, task is null; the resulting exception is swallowed and
            // the task is still deregistered.
            this.task.cancel();
        } catch (Throwable ignored) {
        }

        TimerManager.removeTask(this);
    }

    @Override
    public final void onTick() {
    }
}

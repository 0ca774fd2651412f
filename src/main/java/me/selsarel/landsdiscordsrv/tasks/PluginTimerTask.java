/*
 * Base for repeating tasks run on a java.util.Timer thread through an InternalTimer, with delay
 * and period in milliseconds; a subclass supplies run.
 */
package me.selsarel.landsdiscordsrv.tasks;

import java.util.TimerTask;

import org.bukkit.plugin.Plugin;

public abstract class PluginTimerTask extends TimerTask implements TimedTask {
    private final long delay, period;
    private final Plugin plugin;
    /**
     * Set by InternalTimer.addTask and cleared by removeTask; null means no InternalTimer holds
     * the task.
     */
    public InternalTimer timer;

    public PluginTimerTask(Plugin plugin, long delay, long interval) {
        this.delay = delay;
        this.plugin = plugin;
        this.period = interval;
    }

    /**
     * Leaves the current timer before joining the new one, so two timers never count the task at
     * once.
     */
    private void setTimer(InternalTimer timer) {
        if (this.timer != null) {
            this.timer.removeTask(this);
        }

        this.timer = timer;
        timer.addTask(this, true);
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
            // Cancels first so the task stops running even if no timer holds it; removeTask then
            // frees its slot.
            this.cancel();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (timer != null) {
            timer.removeTask(this);
        }
    }

    @Override
    public final void onTick() {
    }
}

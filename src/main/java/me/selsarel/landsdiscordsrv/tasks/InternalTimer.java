/*
 * Groups up to maxTasks PluginTimerTasks onto one wrapped java.util.Timer and counts them, so
 * TimerManager can pick a timer with free slots. addTask schedules a task on the wrapped timer and
 * links the task back here, and removeTask unlinks it. cancelTasks stops one plugin's tasks and
 * has TimerManager drop this timer once it holds none.
 */
package me.selsarel.landsdiscordsrv.tasks;

import io.netty.util.internal.ConcurrentSet;

import java.util.ArrayList;
import java.util.Timer;

import org.bukkit.plugin.Plugin;

public final class InternalTimer extends Timer {
    private int taskCount;
    private final int maxTasks;
    private final Timer timer;
    private final ConcurrentSet<PluginTimerTask> tasks = new ConcurrentSet<>();

    private InternalTimer(Timer timer) {
        this(timer, 5);
    }

    public InternalTimer(Timer timer, int max) {
        this.timer = timer;
        this.maxTasks = max;
    }

    private int getTaskCount() {
        return this.taskCount;
    }

    private int getFreeSlots() {
        return this.maxTasks - this.taskCount;
    }

    public final boolean hasFreeSlots() {
        return this.getFreeSlots() > 0;
    }

    /**
     * A task already held returns false without being scheduled again; otherwise it runs on the
     * wrapped timer with its delay and period in milliseconds.
     */
    public final boolean addTask(PluginTimerTask timerTask, boolean force) {
        if (!tasks.contains(timerTask)) { //hasn't been added
            tasks.add(timerTask);
            this.taskCount++;
            timerTask.timer = this;
            timer.schedule(timerTask, timerTask.getDelay(), timerTask.getPeriod());
            return true;
        }

        return false;
    }

    public final boolean removeTask(PluginTimerTask timerTask) {
        if (this.tasks.remove(timerTask)) {
            this.taskCount--;
            timerTask.timer = null;
            return true;
        } else {
            try {
                // A task this timer does not hold is cancelled instead; a held task is only
                // unlinked, because PluginTimerTask.stop cancels it before calling here.
                timerTask.cancel();
            } catch (Throwable ignored) {

            }

            return false;
        }
    }

    /**
     * Cancels the wrapped timer that runs the tasks as well as this one.
     */
    @Override
    public final void cancel() {
        timer.cancel();
        super.cancel();
    }

    public final void cancelTasks(Plugin plugin) {
        (new ArrayList<>(this.tasks)).forEach((t) -> {
            if (t.getPlugin().equals(plugin)) {
                t.stop();
            }
        });
        if (this.tasks.isEmpty()) {
            // stopTimer cancels both the wrapped timer and this one and removes it from
            // TimerManager's registry.
            TimerManager.stopTimer(this);
        }

    }
}

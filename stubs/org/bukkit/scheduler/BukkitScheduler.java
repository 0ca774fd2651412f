package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the game server's scheduler. Delays and periods are in ticks, which the server runs
 * through tick(); asynchronous tasks run on the tick thread as well.
 */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.forEach(task -> {
            if (task.plugin == plugin) {
                task.cancel();
            }
        });
    }

    /**
     * Runs every task that is due; a task without a period runs once.
     */
    public void tick() {
        currentTick++;
        for (BukkitTask task : tasks) {
            if (task.cancelled || task.nextTick > currentTick) {
                continue;
            }
            try {
                task.runnable.run();
            } catch (Throwable e) {
                task.plugin.getLogger().log(Level.WARNING, "A task of " + task.plugin.getName() + " failed", e);
            }
            // A timer with period 0 runs only once here, while the server's scheduler raises such
            // a period to one tick and repeats the task.
            if (task.period > 0) {
                task.nextTick = currentTick + task.period;
            } else {
                task.cancel();
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }
}

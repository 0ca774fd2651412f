/*
 * Refreshes a menu once after a delay, and once more when a result arrives. Construction schedules
 * the delayed refresh. Each setter stores its value and, if a completion condition is attached,
 * checks it on the main thread and schedules one more refresh, sooner when it holds than when it
 * fails. The completed flag then turns every later scheduleRefresh into a no-op, including the one
 * still pending from construction.
 */
package me.selsarel.landsdiscordsrv.profiles;

import java.util.UUID;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;

import me.selsarel.landsdiscordsrv.gui.menu.Menu;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class DelayedAction {
    private final int taskId;
    private final Plugin plugin;
    private final Menu menu;

    private UUID uuid;
    private String name;
    private Object value;

    /**
     * Set to true only inside runComplete's main-thread task and never set back.
     */
    private boolean completed = false;

    private Callable<Boolean> completeAction;

    private final long failFade;

    private DelayedAction(Plugin plugin, int taskId) {
        this(plugin, taskId, null);
    }

    private DelayedAction(Plugin plugin, int taskId, Menu menu) {
        this(plugin, taskId, null, 160L);
    }

    private DelayedAction(Plugin plugin, int taskId, Menu menu, long delay) {
        this(plugin, taskId, menu, 160, 40L);
    }

    private DelayedAction(Plugin plugin, int taskId, Menu menu, long delay, long failFade) {
        this.taskId = taskId;
        this.menu = menu;
        this.plugin = plugin;
        this.failFade = 40L;

        // Fires scheduleRefresh(0) off the main thread after delay ticks; scheduleRefresh then
        // queues the refresh on the main thread.
        Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, () -> scheduleRefresh(0), delay);
    }

    private int getTaskId() {
        return taskId;
    }

    private void setUuid(UUID uuid) {
        this.uuid = uuid;
        this.runComplete();
    }

    private void setName(String name) {
        this.name = name;
        this.runComplete();
    }

    private void setValue(Object value) {
        this.value = value;
        this.runComplete();
    }

    /**
     * Without a completion action a setter only stores its value and schedules nothing.
     */
    private void runComplete() {
        if (completeAction != null) {
            Bukkit.getScheduler().runTask(plugin, () -> {
                // A failing condition waits failFade ticks before refreshing; a met one waits 12
                // ticks, which is 0.6 s at 20 ticks per second.
                if (!evaluateCondition()) {
                    scheduleRefresh(failFade);
                } else {
                    scheduleRefresh(12L);
                }

                // Set after scheduling, so the refresh just queued still runs, while later
                // scheduleRefresh calls, including the initial delayed one, do nothing.
                completed = true;
            });
        }
    }

    /**
     * A condition that throws is logged and counted as met, and a missing condition counts as met
     * too, so only an explicit false takes the longer failure delay.
     */
    private boolean evaluateCondition() {
        if (completeAction != null) {
            try {
                return this.completeAction.call();
            } catch (Exception error) {
                error.printStackTrace();
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Queues the refresh on the main thread after delay ticks; with a null menu the queued task
     * does nothing.
     */
    private void scheduleRefresh(long delay) {
        if (completed) {
            return;
        }

        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (menu != null) {
                menu.refresh();
            }
        }, delay);
    }

    private DelayedAction withCompleteAction(Callable<Boolean> completeAction) {
        this.completeAction = completeAction;
        return this;
    }

    @Nullable
    private UUID getUuid() {
        return uuid;
    }

    @Nullable
    private String getName() {
        return name;
    }

    @Nullable
    private Object getValue() {
        return value;
    }
}

/*
 * Keeps static registries of InternalTimers and BukkitTimedTasks so the tasks a plugin starts can
 * be found again at shutdown. getTimer hands out the first timer with a free slot and creates a
 * new five-slot timer when none has one. stopTimer cancels a timer and forgets it. shutdownTasks
 * walks both registries and stops only the given plugin's tasks.
 */
package me.selsarel.landsdiscordsrv.tasks;

import com.sun.istack.internal.NotNull;

import io.netty.util.internal.ConcurrentSet;

import java.util.ArrayList;
import java.util.Timer;

import org.bukkit.plugin.Plugin;

public final class TimerManager {
    private static final ConcurrentSet<InternalTimer> timers = new ConcurrentSet<>();
    private static final ConcurrentSet<BukkitTimedTask> tasks = new ConcurrentSet<>();

    private static void addTimer(InternalTimer timer) {
        timers.add(timer);
    }

    private static void removeTimer(InternalTimer timer) {
        timers.remove(timer);

        try {
            timer.cancel();
        } catch (Throwable ignored) {
        }

    }

    public static void addTask(BukkitTimedTask timer) {
        tasks.add(timer);
    }

    public static void removeTask(BukkitTimedTask timer) {
        tasks.remove(timer);
    }

    @NotNull
    public static InternalTimer getTimer(boolean checkFree) {
        // ConcurrentSet iteration has no fixed order, so which of several free timers comes back
        // is not defined.
        for (InternalTimer t : timers) {
            if (t.hasFreeSlots()) {
                return t;
            }
        }

        return createTimer();
    }

    @NotNull
    private static InternalTimer createTimer() {
        // Each new Timer starts its own background thread, as does the Timer superclass of
        // InternalTimer itself.
        InternalTimer internalTimer = new InternalTimer(new Timer(), 5);
        timers.add(internalTimer);
        return internalTimer;
    }

    public static void stopTimer(InternalTimer timer) {
        timers.remove(timer);

        try {
            timer.cancel();
        } catch (Throwable ignored) {
        }

    }

    public static void shutdownTasks(@NotNull Plugin plugin) {
        try {
            (new ArrayList<>(timers)).forEach((t) -> {
                try {
                    t.cancelTasks(plugin);
                } catch (Throwable ignored) {
                }

            });
            (new ArrayList<>(tasks)).forEach((t) -> {
                if (t.getPlugin().equals(plugin)) {
                    try {
                        t.stop();
                    } catch (Throwable ignored) {
                    }
                }

            });
        } catch (Throwable e) {
            plugin.getLogger().warning("Failed to shutdown tasks.");
            e.printStackTrace();
        }

    }
}

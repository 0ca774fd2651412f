package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * Stand-in for the game server's plugin manager: which plugins are enabled, and the @EventHandler
 * methods that events are handed to in priority order.
 */
public class PluginManager {
    private final Map<String, Plugin> enabled = new LinkedHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler settings) {
    }

    /**
     * Unlike the server, which skips a plugin that is already enabled, this calls onEnable again
     * on every call.
     */
    public void enablePlugin(Plugin plugin) {
        enabled.put(plugin.getName(), plugin);
        plugin.onEnable();
    }

    public boolean isPluginEnabled(String name) {
        return enabled.containsKey(name);
    }

    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin.getName()) == null) {
            return;
        }
        plugin.onDisable();
        Bukkit.getScheduler().cancelTasks(plugin);
        unregisterAll(plugin);
    }

    /**
     * Unlike the server, this neither refuses a plugin that is not enabled nor checks that the
     * parameter is an event, and it skips inherited public handler methods.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method, settings));
            }
        }
    }

    public void unregisterAll(Plugin plugin) {
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Handler handler : handlers) {
                if (handler.settings().priority() != priority || !handler.method().getParameterTypes()[0].isInstance(event)
                        || handler.settings().ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                    continue;
                }
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    handler.plugin().getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), e);
                }
            }
        }
    }
}

package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's plug-in manager: the loaded plug-ins, their permissions and event handlers. */
public class PluginManager {

	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<String, Object> permissionDefaults = new HashMap<>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

	public void addPlugin(JavaPlugin plugin) {
		plugins.put(plugin.getDescription().getName(), plugin);
		plugin.getDescription().getPermissions().forEach((node, entry) -> permissionDefaults.put(node, entry.get("default")));
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public List<JavaPlugin> getPlugins() {
		return new ArrayList<>(plugins.values());
	}

	public Object getPermissionDefault(String node) {
		return permissionDefaults.get(node);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned, so private or package-private handlers are never
		// registered here, unlike Bukkit, which also scans declared methods.
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
				handlers.add(new AbstractMap.SimpleEntry<>(listener, method));
	}

	/** Runs every handler whose parameter fits the event, from LOWEST to MONITOR priority. */
	public void callEvent(Event event) {
		for (EventPriority priority : EventPriority.values())
			for (Map.Entry<Listener, Method> handler : handlers) {
				Method method = handler.getValue();
				if (method.getAnnotation(EventHandler.class).priority() == priority
						&& method.getParameterTypes()[0].isInstance(event))
					try {
						method.invoke(handler.getKey(), event);
					} catch (IllegalAccessException | InvocationTargetException e) {
						Bukkit.getServer().print("[SEVERE] Could not pass " + event.getEventName() + " to "
								+ handler.getKey().getClass().getSimpleName() + ": " + (e.getCause() != null ? e.getCause() : e));
					}
			}
	}
}

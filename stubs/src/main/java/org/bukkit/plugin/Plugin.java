package org.bukkit.plugin;

/** Stand-in for Bukkit's plug-in type, as the server hands plug-ins out. */
public interface Plugin {
}

/*
 * Describes each supported protection plugin by its main class name, its registered plugin name
 * and the Query class used to check it, plus a mutable enabled flag. get() looks the plugin up by
 * name and returns it only when the named class loads and the plugin is an instance of it. query()
 * builds a new checker of the stored class by reflection.
 */
package me.cyterix.minichests.protection;

import me.cyterix.minichests.protection.query.GPQuery;
import me.cyterix.minichests.protection.query.WGQuery;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public enum ProtectionPlugin {

    WORLDGUARD("com.sk89q.worldguard.bukkit.WorldGuardPlugin", "WorldGuard", WGQuery.class, false),
    GRIEFPREVENTION("me.ryanhamshire.GriefPrevention.GriefPrevention", "GriefPrevention", GPQuery.class, false);
    
    
    private String clazz;
    private String name;
    private Class<?> queryClass;
    /**
     * Starts false for both constants and changes only through setEnabled; isPresent ignores it.
     */
    private boolean enabled;
    
    ProtectionPlugin(String clazz, String name, Class<?> queryClass, boolean enabled) {
        this.clazz = clazz;
        this.name = name;
        this.queryClass = queryClass;
        this.enabled = enabled;
    }
    
    public Plugin get() {
        final Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin(this.name);
        // getPluginClass returns null when the class cannot be loaded, so an absent or same-named
        // foreign plugin yields null instead of a failed cast.
        if (plugin != null && this.getPluginClass() != null && this.getPluginClass().isInstance(plugin)) {
            return plugin;
        }
        return null;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean isPresent() {
        return this.get() != null;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public String getName() {
        return this.name;
    }
    
    public Query query() throws InstantiationException, IllegalAccessException {
        // Needs a public no-argument constructor on the query class and creates a fresh instance
        // on every call.
        return (Query)this.queryClass.newInstance();
    }
    
    public Class<?> getPluginClass() {
        try {
            return Class.forName(this.clazz);
        }
        catch (ClassNotFoundException e) {
            return null;
        }
    }
}

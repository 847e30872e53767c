/*
 * Enum of three claim-protection plugins, each tied to its main class name, the name it registers
 * under in Bukkit, and the Query class used to check access inside its claims. get() finds the
 * registered plugin by name and accepts it only if that main class can be loaded and the plugin is
 * an instance of it. hasAttribute combines that check with an enabled flag, which starts false for
 * every constant until setEnabled is called. getAll and getAllNames filter the constants by one
 * attribute, and query() builds a Query for a constant by reflection.
 */
package me.cyterix.minichests.protection;

import java.util.ArrayList;
import java.util.List;

import me.cyterix.minichests.protection.query.ASQuery;
import me.cyterix.minichests.protection.query.GPQuery;
import me.cyterix.minichests.protection.query.WGQuery;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * An enumeration of supported {@link Plugin} that are able to protect claims.
 */
public enum ProtectionPlugin {

    WORLDGUARD("com.sk89q.worldguard.bukkit.WorldGuardPlugin", "WorldGuard", WGQuery.class, false),
    GRIEFPREVENTION("me.ryanhamshire.GriefPrevention.GriefPrevention", "GriefPrevention", GPQuery.class, false),
    ASKYBLOCK("com.wasteofplastic.askyblock.ASkyBlock", "ASkyBlock", ASQuery.class, false);

    /**
     * Conditions for hasAttribute: PRESENT means a matching plugin is loaded, ENABLED reads the
     * flag set by setEnabled, and HOOKED needs both.
     */
    public enum Attribute {
        PRESENT, ENABLED, HOOKED
    }

    private String clazz;
    private String name;
    private Class<?> queryClass;
    /**
     * Only setEnabled changes this flag. As enum state it is shared by every caller.
     */
    private boolean enabled;

    ProtectionPlugin(String clazz, String name, Class<?> queryClass, boolean enabled) {
        this.clazz = clazz;
        this.name = name;
        this.queryClass = queryClass;
        this.enabled = enabled;
    }

    public Plugin get() {
        Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin(name);
        // Null when nothing is registered under name, when the main class is not on the classpath,
        // or when the registered plugin is not an instance of it.
        return plugin != null && getPluginClass() != null && getPluginClass().isInstance(plugin) ? plugin : null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean hasAttribute(Attribute attrib) {
        switch (attrib) {
            case PRESENT:
                return get() != null;
            case ENABLED:
                return enabled;
            case HOOKED:
                return hasAttribute(Attribute.PRESENT) && hasAttribute(Attribute.ENABLED);
            default:
                throw new IllegalArgumentException();
        }
    }

    public String getName() {
        return name;
    }

    public Query query() throws InstantiationException, IllegalAccessException {
        // Each call builds a new instance through the no-argument constructor. Reflection failures
        // are thrown to the caller.
        return (Query) queryClass.newInstance();
    }

    public Class<?> getPluginClass() {
        try {
            return Class.forName(clazz);
        } catch (ClassNotFoundException e) {
            // Null here makes get() return null, so PRESENT tests false.
            return null;
        }
    }

    public static List<ProtectionPlugin> getAll(Attribute attrib) {
        List<ProtectionPlugin> plugins = new ArrayList<ProtectionPlugin>();
        // The result keeps declaration order and is empty when no constant matches.
        for (ProtectionPlugin plugin : values()) {
            if (plugin.hasAttribute(attrib))
                plugins.add(plugin);
        }
        return plugins;
    }

    public static List<String> getAllNames(Attribute attrib) {
        List<String> plugins = new ArrayList<String>();
        for (ProtectionPlugin plugin : getAll(attrib))
            plugins.add(plugin.getName());
        return plugins;
    }

}

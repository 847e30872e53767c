package me.ryanhamshire.GriefPrevention;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the GriefPrevention plug-in: its claims are the sections under "claims" in
 * plugins/GriefPrevention/config.yml (see README.md).
 */
public class GriefPrevention extends JavaPlugin {

	public DataStore dataStore;

	@Override
	public void onEnable() {
		dataStore = new DataStore(getConfig().getConfigurationSection("claims"));
	}
}

package com.wasteofplastic.askyblock;

import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the ASkyBlock plug-in: its islands, world default and text come from
 * plugins/ASkyBlock/config.yml (see README.md).
 */
public class ASkyBlock extends JavaPlugin {

	@Override
	public void onEnable() {
		Settings.defaultWorldSettings.put(Island.SettingsFlag.CHEST, getConfig().getBoolean("defaultChest"));
	}

	public GridManager getGrid() {
		return new GridManager(getConfig().getConfigurationSection("islands"));
	}

	public ASLocale myLocale(UUID player) {
		return new ASLocale(getConfig().getString("islandProtected", "Island protected."));
	}
}

package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the WorldGuard plug-in: its regions are the sections under "regions" in
 * plugins/WorldGuard/config.yml (see README.md).
 */
public class WorldGuardPlugin extends JavaPlugin {

	public RegionContainer getRegionContainer() {
		return new RegionContainer(getConfig().getConfigurationSection("regions"));
	}

	public LocalPlayer wrapPlayer(Player player) {
		return new LocalPlayer(player.getName());
	}
}

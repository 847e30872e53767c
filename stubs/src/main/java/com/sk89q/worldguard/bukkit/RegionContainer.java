package com.sk89q.worldguard.bukkit;

import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for WorldGuard's region container: it hands out queries over the regions. */
public class RegionContainer {

	private final ConfigurationSection regions;

	RegionContainer(ConfigurationSection regions) {
		this.regions = regions;
	}

	public RegionQuery createQuery() {
		return new RegionQuery(regions);
	}
}

package com.wasteofplastic.askyblock;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for an ASkyBlock island: a world, a centre, a protection range, its people and flags. */
public class Island {

	public enum SettingsFlag {
		CHEST
	}

	private final ConfigurationSection data;

	Island(ConfigurationSection data) {
		this.data = data;
	}

	/** Within the protection range of the centre, in x and z. */
	boolean contains(Location loc) {
		String[] center = data.getString("center").split(" ");
		int range = data.getInt("range", 0);
		return loc.getWorld().getName().equals(data.getString("world"))
				&& Math.abs(loc.getBlockX() - Integer.parseInt(center[0])) <= range
				&& Math.abs(loc.getBlockZ() - Integer.parseInt(center[1])) <= range;
	}

	boolean hasMember(String name) {
		return name.equals(data.getString("owner")) || data.getStringList("members").contains(name);
	}

	public boolean getIgsFlag(SettingsFlag flag) {
		return data.getBoolean("flags." + flag.name());
	}
}

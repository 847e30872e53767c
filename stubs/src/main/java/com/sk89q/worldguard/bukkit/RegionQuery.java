package com.sk89q.worldguard.bukkit;

import java.util.ArrayList;
import java.util.List;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/** Stand-in for WorldGuard's region query over the regions of the config. */
public class RegionQuery {

	private final ConfigurationSection regions;

	RegionQuery(ConfigurationSection regions) {
		this.regions = regions;
	}

	/** The regions whose world is the location's and whose min and max corners hold it. */
	private List<ConfigurationSection> regionsAt(Location loc) {
		List<ConfigurationSection> found = new ArrayList<>();
		if (regions != null)
			for (String id : regions.getKeys(false)) {
				ConfigurationSection region = regions.getConfigurationSection(id);
				String[] min = region.getString("min").split(" "), max = region.getString("max").split(" ");
				int[] at = { loc.getBlockX(), loc.getBlockY(), loc.getBlockZ() };
				boolean inside = loc.getWorld().getName().equals(region.getString("world"));
				for (int i = 0; i < 3; i++)
					inside &= Integer.parseInt(min[i]) <= at[i] && at[i] <= Integer.parseInt(max[i]);
				if (inside)
					found.add(region);
			}
		return found;
	}

	/** True outside every region, and in each region for a member or where a flag allows and none denies. */
	public boolean testBuild(Location loc, LocalPlayer player, StateFlag... flags) {
		for (ConfigurationSection region : regionsAt(loc)) {
			if (region.getStringList("members").contains(player.getName()))
				continue;
			boolean allowed = false;
			for (StateFlag flag : flags) {
				String state = region.getString("flags." + flag.getName());
				if ("deny".equals(state))
					return false;
				allowed |= "allow".equals(state);
			}
			if (!allowed)
				return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public <V> V queryValue(Location loc, Player player, Flag<V> flag) {
		for (ConfigurationSection region : regionsAt(loc))
			if (region.isSet("flags." + flag.getName()))
				return (V) region.get("flags." + flag.getName());
		return null;
	}
}

package com.wasteofplastic.askyblock;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/** Stand-in for ASkyBlock's grid: the islands of the config. */
public class GridManager {

	private final ConfigurationSection islands;

	GridManager(ConfigurationSection islands) {
		this.islands = islands;
	}

	/** True where the location is on an island of which the player is the owner or a member. */
	public boolean locationIsOnIsland(Player player, Location loc) {
		Island island = getProtectedIslandAt(loc);
		return island != null && island.hasMember(player.getName());
	}

	public Island getProtectedIslandAt(Location loc) {
		if (islands != null)
			for (String id : islands.getKeys(false)) {
				Island island = new Island(islands.getConfigurationSection(id));
				if (island.contains(loc))
					return island;
			}
		return null;
	}
}

package me.ryanhamshire.GriefPrevention;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/** Stand-in for a GriefPrevention claim: a world, corners in x and z, an owner and container trust. */
public class Claim {

	private final ConfigurationSection data;

	Claim(ConfigurationSection data) {
		this.data = data;
	}

	boolean contains(Location loc) {
		String[] min = data.getString("min").split(" "), max = data.getString("max").split(" ");
		return loc.getWorld().getName().equals(data.getString("world"))
				&& Integer.parseInt(min[0]) <= loc.getBlockX() && loc.getBlockX() <= Integer.parseInt(max[0])
				&& Integer.parseInt(min[1]) <= loc.getBlockZ() && loc.getBlockZ() <= Integer.parseInt(max[1]);
	}

	/** Null for the owner and the players with container trust, else the reason. */
	public String allowContainers(Player player) {
		String owner = data.getString("owner");
		if (player.getName().equals(owner) || data.getStringList("containers").contains(player.getName()))
			return null;
		return "You need " + owner + "'s permission to use that.";
	}
}

package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for GriefPrevention's data store: the claims and one PlayerData per player. */
public class DataStore {

	private final List<Claim> claims = new ArrayList<>();
	private final Map<UUID, PlayerData> players = new HashMap<>();

	DataStore(ConfigurationSection section) {
		if (section != null)
			for (String id : section.getKeys(false))
				claims.add(new Claim(section.getConfigurationSection(id)));
	}

	public PlayerData getPlayerData(UUID player) {
		return players.computeIfAbsent(player, id -> new PlayerData());
	}

	/** The claim at the location, trying the cached one first; claims reach from bedrock to sky. */
	public Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim) {
		if (cachedClaim != null && cachedClaim.contains(location))
			return cachedClaim;
		for (Claim claim : claims)
			if (claim.contains(location))
				return claim;
		return null;
	}
}

package com.sk89q.worldguard.bukkit.permission;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.World;
import org.bukkit.entity.Player;

/** Stand-in for WorldGuard's permission model: the bypass permission of a world. */
public class RegionPermissionModel {

	private final Player player;

	public RegionPermissionModel(WorldGuardPlugin plugin, Player player) {
		this.player = player;
	}

	public boolean mayIgnoreRegionProtection(World world) {
		return player.hasPermission("worldguard.region.bypass." + world.getName());
	}
}

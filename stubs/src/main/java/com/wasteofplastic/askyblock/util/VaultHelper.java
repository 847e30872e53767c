package com.wasteofplastic.askyblock.util;

import org.bukkit.entity.Player;

/** Stand-in for ASkyBlock's permission helper: it asks the player's permissions. */
public class VaultHelper {

	public static boolean checkPerm(Player player, String permission) {
		return player.hasPermission(permission);
	}
}

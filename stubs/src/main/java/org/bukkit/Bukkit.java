package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for Bukkit's static access to the running server. */
public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static Inventory createInventory(Object owner, int size, String title) {
		if (size % 9 != 0)
			throw new IllegalArgumentException("Inventory size " + size + " is not a multiple of 9");
		// The owner argument is ignored here, unlike Bukkit, where the new inventory keeps it as
		// its holder.
		return new Inventory(size, title);
	}
}

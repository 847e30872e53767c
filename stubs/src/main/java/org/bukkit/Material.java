package org.bukkit;

/** Stand-in for Bukkit's legacy (1.9-1.12) materials: the plug-in's and a few for the console. */
public enum Material {
	AIR, STONE, DIRT, STICK, WATER, SKULL, SKULL_ITEM
}

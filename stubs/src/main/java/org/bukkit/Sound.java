package org.bukkit;

/** Stand-in for Bukkit's sounds, with the 1.9+ names. */
public enum Sound {
	BLOCK_CHEST_OPEN, BLOCK_CHEST_CLOSE
}

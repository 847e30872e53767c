package com.sk89q.worldguard.protection.flags;

/** Stand-in for a WorldGuard region flag: its name in a region's flags, and its value's type. */
public class Flag<T> {

	private final String name;

	public Flag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

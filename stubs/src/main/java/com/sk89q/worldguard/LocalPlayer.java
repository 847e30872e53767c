package com.sk89q.worldguard;

/** Stand-in for WorldGuard's wrapped player: the name that region membership lists. */
public class LocalPlayer {

	private final String name;

	public LocalPlayer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

package com.sk89q.worldguard.protection.flags;

/** Stand-in for a WorldGuard state flag: its value is allow or deny. */
public class StateFlag extends Flag<String> {

	public StateFlag(String name) {
		super(name);
	}
}

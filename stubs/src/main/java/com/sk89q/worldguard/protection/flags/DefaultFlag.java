package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's built-in flags that chest access reads. */
public final class DefaultFlag {

	public static final StateFlag INTERACT = new StateFlag("interact");
	public static final StateFlag CHEST_ACCESS = new StateFlag("chest-access");
	public static final Flag<String> DENY_MESSAGE = new Flag<>("deny-message");
}

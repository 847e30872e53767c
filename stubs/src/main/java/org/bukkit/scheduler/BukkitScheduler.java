package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's scheduler: a task waits for the server's first tick after the start. */
public class BukkitScheduler {

	private final List<Runnable> tasks = new ArrayList<>();

	public void runTask(Plugin plugin, Runnable task) {
		tasks.add(task);
	}

	/** The server's tick: runs the waiting tasks. */
	public void tick() {
		List<Runnable> due = new ArrayList<>(tasks);
		tasks.clear();
		due.forEach(Runnable::run);
	}
}

package org.bukkit.command;

/** Stand-in for a Bukkit command declared in a plugin.yml; the plug-in reads the label it is handed. */
public class Command {

	public Command(String name) {
	}
}

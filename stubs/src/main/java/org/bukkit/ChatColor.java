package org.bukkit;

/** Stand-in for Bukkit's chat colour codes: the colours the plug-in uses. */
public enum ChatColor {
	DARK_RED('4'), RED('c'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
	}
}

package org.bukkit.plugin;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Stand-in for Bukkit's view of a plugin.yml. */
@SuppressWarnings("unchecked")
public class PluginDescriptionFile {

	private final Map<String, Object> yml;

	/**
	 * Takes parsed YAML unchecked; Bukkit's constructor parses it and rejects missing name,
	 * version or main.
	 */
	public PluginDescriptionFile(Map<String, Object> yml) {
		this.yml = yml;
	}

	public String getName() {
		return (String) yml.get("name");
	}

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

	public String getMain() {
		return (String) yml.get("main");
	}

	public List<String> getSoftDepend() {
		return (List<String>) yml.getOrDefault("softdepend", Collections.emptyList());
	}

	public Map<String, Object> getCommands() {
		return (Map<String, Object>) yml.getOrDefault("commands", Collections.emptyMap());
	}

	public Map<String, Map<String, Object>> getPermissions() {
		return (Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Collections.emptyMap());
	}
}

package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's YAML configuration file, with its defaults. */
@SuppressWarnings("unchecked")
public class FileConfiguration extends ConfigurationSection {

	private final Map<String, Object> defaults = new LinkedHashMap<>();

	private FileConfiguration(Map<String, Object> map) {
		super(map);
	}

	/** The file's YAML, or an empty configuration where there is no file. */
	public static FileConfiguration load(File file) {
		// Broken YAML throws out of here, while Bukkit's loader logs the error and returns an
		// empty configuration.
		try (InputStream in = Files.newInputStream(file.toPath())) {
			return new FileConfiguration(tree(new Yaml().load(in)));
		} catch (IOException e) {
			return new FileConfiguration(new LinkedHashMap<>());
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new Yaml(options).dump(plain(map)).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Defaults matter only to copyDefaults here; Bukkit's getters also fall back to a default that
	 * was never copied.
	 */
	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copy) {
		if (copy)
			defaults.forEach((path, value) -> {
				if (!isSet(path))
					set(path, value);
			});
	}

	/** Maps with their keys as text, as a section holds them. */
	private static Map<String, Object> tree(Object yaml) {
		Map<String, Object> map = new LinkedHashMap<>();
		if (yaml instanceof Map)
			((Map<Object, Object>) yaml).forEach((key, value) -> map.put(String.valueOf(key), value instanceof Map ? tree(value) : value));
		return map;
	}

	/** The tree with each item stack written as its map. */
	private static Object plain(Object value) {
		if (value instanceof ItemStack)
			return ((ItemStack) value).serialize();
		if (!(value instanceof Map))
			return value;
		Map<String, Object> map = new LinkedHashMap<>();
		((Map<String, Object>) value).forEach((key, child) -> map.put(key, plain(child)));
		return map;
	}
}

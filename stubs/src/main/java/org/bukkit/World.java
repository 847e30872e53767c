package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

/** Stand-in for a Bukkit world: its blocks, kept in a file between starts; drops and sounds are printed. */
public class World {

	private final String name;
	private final Map<List<Integer>, Block> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(Arrays.asList(x, y, z), k -> new Block(this, x, y, z, Material.AIR, null));
	}

	/** Each block that is not AIR, as "X Y Z: TYPE [OWNER]". */
	void save(File file) throws IOException {
		FileConfiguration data = FileConfiguration.load(file);
		blocks.forEach((at, block) -> data.set(at.get(0) + " " + at.get(1) + " " + at.get(2), block.getType() == Material.AIR ? null
				: block.getType() + (block.getState().hasOwner() ? " " + block.getState().getOwner() : "")));
		data.save(file);
	}

	void load(File file) {
		FileConfiguration data = FileConfiguration.load(file);
		for (String key : data.getKeys(false)) {
			String[] at = key.split(" "), value = data.getString(key).split(" ");
			int x = Integer.parseInt(at[0]), y = Integer.parseInt(at[1]), z = Integer.parseInt(at[2]);
			blocks.put(Arrays.asList(x, y, z), new Block(this, x, y, z, Material.valueOf(value[0]), value.length > 1 ? value[1] : null));
		}
	}

	/**
	 * Drops are only printed here: no item entity appears in the world, unlike Bukkit, and
	 * playSound below likewise reaches no player.
	 */
	public void dropItemNaturally(Location location, ItemStack item) {
		Bukkit.getServer().print("drop " + item + " at " + location);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Bukkit.getServer().print("sound " + sound + " at " + location);
	}
}

package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** Stand-in for a Bukkit block: its type and, for a head, its owner; changes are printed. */
public class Block {

	private final World world;
	private final int x, y, z;
	private Material type;
	String owner;

	public Block(World world, int x, int y, int z, Material type, String owner) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.type = type;
		this.owner = owner;
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
		owner = null;
		Bukkit.getServer().print("block " + getLocation() + " is now " + type);
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
	}

	/** The only state read here is a head's, so the state is always that view of the block. */
	public Skull getState() {
		return new Skull(this);
	}
}

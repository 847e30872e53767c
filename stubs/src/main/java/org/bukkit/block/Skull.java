package org.bukkit.block;

/** Stand-in for Bukkit's head state: a live view of the block's owner. */
public class Skull {

	private final Block block;

	Skull(Block block) {
		this.block = block;
	}

	public boolean hasOwner() {
		return block.owner != null;
	}

	public String getOwner() {
		return block.owner;
	}

	public void setOwner(String owner) {
		block.owner = owner;
	}
}

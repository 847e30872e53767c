package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/** Stand-in for Bukkit's event of a liquid flowing into a block. */
public class BlockFromToEvent extends Event {

	private final Block toBlock;

	public BlockFromToEvent(Block toBlock) {
		this.toBlock = toBlock;
	}

	public Block getToBlock() {
		return toBlock;
	}
}

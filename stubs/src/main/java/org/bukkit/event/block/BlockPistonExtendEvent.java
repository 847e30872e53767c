package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Event;

/** Stand-in for Bukkit's event of a piston extending with the row of blocks it pushes. */
public class BlockPistonExtendEvent extends Event {

	private final Block piston;
	private final List<Block> blocks;
	private final BlockFace direction;

	public BlockPistonExtendEvent(Block piston, List<Block> blocks, BlockFace direction) {
		this.piston = piston;
		this.blocks = blocks;
		this.direction = direction;
	}

	public Block getBlock() {
		return piston;
	}

	public List<Block> getBlocks() {
		return blocks;
	}

	public BlockFace getDirection() {
		return direction;
	}
}

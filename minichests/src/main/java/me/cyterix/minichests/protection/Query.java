/*
 * Contract each protection check implements: may this player use this block?
 */
package me.cyterix.minichests.protection;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public interface Query {
    
    QueryResult canUse(final Player player, final Block block);
}

/*
 * Answers whether a player may use a block by passing the check to a new ProtectionQuery for each
 * call, with the GriefPrevention plug-in selected, and returns its result unchanged.
 */
package me.cyterix.minichests.protection.query;

import me.cyterix.minichests.protection.ProtectionPlugin;
import me.cyterix.minichests.protection.ProtectionQuery;
import me.cyterix.minichests.protection.Query;
import me.cyterix.minichests.protection.QueryResult;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Checks chest access against GriefPrevention claims.
 */
public class GPQuery implements Query {

    @Override
    public QueryResult canUse(Player player, Block block) {
        return new ProtectionQuery().canUse(player, block, ProtectionPlugin.GRIEFPREVENTION);
    }
}

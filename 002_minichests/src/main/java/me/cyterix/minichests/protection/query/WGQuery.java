/*
 * Decides whether a player may use a block by asking WorldGuard. A region query at the block's
 * location tests the interact and chest-access flags, and the player's permission to bypass region
 * protection is checked next. A denial carries the region's deny message, and anything else
 * returns the allowing empty result.
 */
package me.cyterix.minichests.protection.query;

import com.sk89q.worldguard.bukkit.RegionQuery;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.bukkit.permission.RegionPermissionModel;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;

import me.cyterix.minichests.protection.ProtectionPlugin;
import me.cyterix.minichests.protection.Query;
import me.cyterix.minichests.protection.QueryResult;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class WGQuery implements Query {
    
    @SuppressWarnings("deprecation")
	@Override
    public QueryResult canUse(final Player player, final Block block) {
        final Location loc = block.getLocation();
        // WORLDGUARD.get() returns null when WorldGuard is absent, so this must only run once the
        // plugin is present.
        final WorldGuardPlugin wg = (WorldGuardPlugin)ProtectionPlugin.WORLDGUARD.get();
        final RegionQuery query = wg.getRegionContainer().createQuery();
        // Denied unless the region allows interaction/chest access or the player may bypass region protection
        if (!query.testBuild(loc, wg.wrapPlayer(player), new StateFlag[] { DefaultFlag.INTERACT, DefaultFlag.CHEST_ACCESS }) && !new RegionPermissionModel(wg, player).mayIgnoreRegionProtection(block.getWorld())) {
            // The deny-message flag may be unset, giving null; the result then has no message.
            String message = (String)query.queryValue(loc, player, DefaultFlag.DENY_MESSAGE);
            if (message != null) {
                // Fills the %what% placeholder so the message describes opening the block.
                message = message.replace("%what%", "open that");
            }
            return new QueryResult(false, message);
        }
        return QueryResult.emptyResult();
    }
}

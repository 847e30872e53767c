/*
 * Checks chest access inside WorldGuard regions. Access passes when the build test with the
 * INTERACT and CHEST_ACCESS flags succeeds, or when the player may ignore region protection in the
 * block's world. Otherwise it returns false with the region's deny message for that location.
 */
package me.cyterix.minichests.protection.query;

import com.sk89q.worldguard.bukkit.RegionQuery;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.bukkit.permission.RegionPermissionModel;
import com.sk89q.worldguard.protection.flags.DefaultFlag;

import me.cyterix.minichests.protection.ProtectionPlugin;
import me.cyterix.minichests.protection.Query;
import me.cyterix.minichests.protection.QueryResult;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class WGQuery implements Query {

    @Override
    public QueryResult canUse(Player player, Block block) {
        Location loc = block.getLocation();
        // Null when WorldGuard is not present, so callers must check PRESENT before the
        // getRegionContainer call below.
        WorldGuardPlugin wg = (WorldGuardPlugin) ProtectionPlugin.WORLDGUARD.get();

        RegionQuery query = wg.getRegionContainer().createQuery();
        if (query.testBuild(loc, wg.wrapPlayer(player), DefaultFlag.INTERACT, DefaultFlag.CHEST_ACCESS)
                || new RegionPermissionModel(wg, player).mayIgnoreRegionProtection(block.getWorld())) {
            return QueryResult.emptyResult();
        } else {
            String message = query.queryValue(loc, player, DefaultFlag.DENY_MESSAGE);
            // Fills the message's %what% placeholder with the action, so "You can't %what% here"
            // becomes "You can't open that here". A null message is passed on unchanged.
            if (message != null) message = message.replace("%what%", "open that");
            return new QueryResult(false, message);
        }
    }
}

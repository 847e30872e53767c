/*
 * Checks chest access inside ASkyBlock islands. Ops, holders of the mod bypass permission and
 * players for whom the location counts as on their island get QueryResult.emptyResult(). Anyone
 * else gets the island's CHEST setting, or the default world setting when no protected island
 * covers the location, paired with the player's localized island-protected message in red.
 */
package me.cyterix.minichests.protection.query;

import com.wasteofplastic.askyblock.ASkyBlock;
import com.wasteofplastic.askyblock.GridManager;
import com.wasteofplastic.askyblock.Island;
import com.wasteofplastic.askyblock.Settings;
import com.wasteofplastic.askyblock.util.VaultHelper;

import me.cyterix.minichests.protection.ProtectionPlugin;
import me.cyterix.minichests.protection.Query;
import me.cyterix.minichests.protection.QueryResult;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class ASQuery implements Query {

    @Override
    public QueryResult canUse(Player player, Block block) {
        // Null when ASkyBlock is not present, so callers must check PRESENT before the getGrid
        // call below.
        ASkyBlock as = (ASkyBlock) ProtectionPlugin.ASKYBLOCK.get();
        Location loc = block.getLocation();

        GridManager grid = as.getGrid();
        if (grid.locationIsOnIsland(player, loc) || player.isOp()
                || VaultHelper.checkPerm(player, "askyblock.mod.bypassprotect"))
            return QueryResult.emptyResult();

        Island island = grid.getProtectedIslandAt(loc);
        // Built once because both branches below return the same message.
        String message = ChatColor.RED + as.myLocale(player.getUniqueId()).islandProtected;
        if (island == null) {
            return new QueryResult(Settings.defaultWorldSettings.get(Island.SettingsFlag.CHEST), message);
        } else {
            return new QueryResult(island.getIgsFlag(Island.SettingsFlag.CHEST), message);
        }
    }
}

/*
 * Decides whether a player may open a container block by asking WorldGuard or GriefPrevention,
 * chosen by the enum value, and returns the verdict plus an optional denial message. Any other
 * value gives allowed with no message.
 */
package me.cyterix.minichests.protection;

import com.sk89q.worldguard.bukkit.RegionQuery;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.bukkit.permission.RegionPermissionModel;
import com.sk89q.worldguard.protection.flags.DefaultFlag;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.DataStore;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import me.ryanhamshire.GriefPrevention.PlayerData;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class ProtectionQuery {

    public QueryResult canUse(Player player, Block block, ProtectionPlugin plugin) {
        final Location loc = block.getLocation();
        String message = null;
        boolean canUse = true;
        if (plugin == ProtectionPlugin.WORLDGUARD) {
            WorldGuardPlugin wg = (WorldGuardPlugin)plugin.get();
            final RegionQuery query = wg.getRegionContainer().createQuery();
            // Access is denied only if the build test with the interact and chest-access flags
            // fails and the player also cannot bypass region protection in that world.
            if(!query.testBuild(loc, wg.wrapPlayer(player), DefaultFlag.INTERACT, DefaultFlag.CHEST_ACCESS)
                    && !new RegionPermissionModel(wg, player).mayIgnoreRegionProtection(block.getWorld())) {
                canUse = false;
                // The region deny message may be null, in which case no text is returned.
                message = query.queryValue(loc, player, DefaultFlag.DENY_MESSAGE);
                if(message != null)
                    message = message.replace("%what%", "open that");
            }
        }
        else if (plugin == ProtectionPlugin.GRIEFPREVENTION) {
            GriefPrevention gp = (GriefPrevention)plugin.get();
            DataStore dataStore = gp.dataStore;
            PlayerData playerData = dataStore.getPlayerData(player.getUniqueId());
            // The player's last claim is passed as a lookup hint.
            Claim claim = dataStore.getClaimAt(loc, false, playerData.lastClaim);
            // Blocks outside any claim stay allowed.
            if (claim != null) {
                // Remembers this claim as the hint for the next lookup.
                playerData.lastClaim = claim;
                // A null reason means containers are allowed.
                String reason = claim.allowContainers(player);
                if (reason != null) {
                    canUse = false;
                    message = ChatColor.RED + reason;
                }
            }
        }

        return new QueryResult(canUse, message);
    }
}

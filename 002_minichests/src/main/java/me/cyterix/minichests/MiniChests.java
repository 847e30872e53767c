/*
 * Runs a Bukkit plugin that turns a specially named player-head item into a small placeable chest,
 * crafted from eight sticks or given by command. Each placed chest is an entry in a map from block
 * location to its own inventory, and a skull counts as a chest only while that map holds its
 * location. Block events open the inventory, or on break, explosion or piston push drop its
 * contents and remove it. Water is kept from flowing into it. The map and the settings are loaded
 * from config.yml in onEnable, via getValues, and the map is written back to the same file in
 * onDisable.
 */
package me.cyterix.minichests;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import me.cyterix.minichests.protection.ProtectionPlugin;
import me.cyterix.minichests.protection.Query;
import me.cyterix.minichests.protection.QueryResult;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Skull;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class MiniChests extends JavaPlugin implements Listener {

    /**
     * Location of each placed chest mapped to its inventory; isMinichest(Block) requires an entry
     * here, so a skull that is not in this map is treated as an ordinary block.
     */
    private HashMap<Location, Inventory> Minichests = new HashMap<>();
    /**
     * Time in milliseconds of the last protection-denial message sent to each player, used by
     * canUse to throttle repeats.
     */
    private HashMap<UUID, Long> lastMessage = new HashMap<>();
    /**
     * Names of worlds under Data that could not be found at load time; onDisable keeps their saved
     * entries instead of rebuilding them.
     */
    private HashSet<String> unloadedWorlds = new HashSet<>();
    /**
     * The single item that is given, crafted and dropped. Its owner and display name are set in
     * onEnable once the settings have been read.
     */
    private ItemStack Minichest = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
    /**
     * These three defaults are written by createConfig and then replaced by getValues with the
     * configured values.
     */
    private int slotCount = 9;
    private String itemName = "Minichest";
    private String inventoryName = "Minichest";

    private PluginDescriptionFile pdfFile = this.getDescription();

    @Override
    public void onDisable() {

        this.getLogger().info(pdfFile.getName() + " has been disabled.");

        // Views are closed before the contents are written, so that no player can change an
        // inventory after it has been saved.
        for (Player player : this.getServer().getOnlinePlayers()) {
            this.closeInventory(player);
        }

        // Data of each world loaded at startup is rebuilt from the in-memory map, so entries for
        // chests broken since startup disappear; worlds not loaded then keep their entries.
        // Reloading first keeps any edits made on disk to Settings.
        this.reloadConfig();

        if (this.getConfig().getConfigurationSection("Data") != null) {
            for (String world : this.getConfig().getConfigurationSection("Data").getKeys(false)) {
                if (!this.unloadedWorlds.contains(world)) {
                    this.getConfig().set("Data." + world, null);
                }
            }
        }

        // Each slot is written, including empty ones, under a key such as
        // Data.world.x10y64z-5.Contents.3 for slot 3 of the chest at (10, 64, -5).
        for (Location loc : Minichests.keySet()) {
            Inventory inv = Minichests.get(loc);
            String key = "Data." + loc.getWorld().getName() + "." + this.formatLocation(loc) + ".Contents";
            for (int i = 0; i < inv.getSize(); i++) {
                this.getConfig().set(key + "." + i, inv.getItem(i));
            }
            // When every slot is empty nothing is left under Contents, so an empty map is stored
            // to keep the chest's entry. getValues reads this Contents section for each location
            // key.
            if (!this.getConfig().isSet(key)) {
                this.getConfig().set(key, new LinkedHashMap<String, Object>());
            }
        }

        this.saveConfig();

    }

    @Override
    public void onEnable() {

        this.getLogger().info(pdfFile.getName() + " has been enabled.");

        this.getServer().getPluginManager().registerEvents(this, this);

        if (!new File(this.getDataFolder() + "/config.yml").exists()) {
            this.getLogger().info("Config not found! Creating one...");
            this.createConfig();
        } else {
            this.getLogger().info("Config found! Loading...");
        }

        // Settings must be read before the item meta below is built, because the display name uses
        // itemName.
        this.getValues();

        List<String> plugins = new ArrayList<>();
        // This logs the plugins that are present, whether or not they are enabled in Settings;
        // canUse queries a plugin only when it is both.
        for (ProtectionPlugin plugin : ProtectionPlugin.values()) {
            if (!plugin.isPresent()) {
                continue;
            }
            plugins.add(plugin.getName());
        }

        if (plugins.isEmpty()) {
            this.getLogger().info("No supported protection plugins found, chests will not be protected.");
        } else {
            this.getLogger().info(StringUtils.join(plugins, " & ") + " found, chests will be protected.");
        }

        SkullMeta MinichestMeta = (SkullMeta) Minichest.getItemMeta();
        MinichestMeta.setOwner("MHF_Chest");
        MinichestMeta.setDisplayName(ChatColor.RESET + itemName);
        Minichest.setItemMeta(MinichestMeta);

        ShapedRecipe MinichestRecipe = new ShapedRecipe(Minichest);
        // The shape is a ring of eight sticks with the centre slot empty.
        MinichestRecipe.shape("SSS", "S S", "SSS");
        MinichestRecipe.setIngredient('S', Material.STICK);

        this.getServer().addRecipe(MinichestRecipe);

        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            // metrics failed lol
        }

    }

    /**
     * Combines the answers of every enabled, present protection plugin, starting from an empty
     * result. A plugin whose query cannot be created is logged and skipped. A denial message is
     * sent at most once per 500 ms per player, and the time is recorded even when the message is
     * empty. For example, with denials at 1000, 1300 and 1600 ms, only the first and third are
     * shown (1600 - 1000 = 600).
     */
    private boolean canUse(Player player, Block block) {
        QueryResult result = QueryResult.emptyResult();
        for (ProtectionPlugin plugin : ProtectionPlugin.values()) {
            if (!plugin.isEnabled() || !plugin.isPresent()) {
                continue;
            }
            try {
                Query query = plugin.query();
                result = result.combine(query.canUse(player, block));
            } catch (InstantiationException | IllegalAccessException e) {
                this.getLogger().severe("An unexpected error has occurred while trying to make a protection query.");
                e.printStackTrace();
            }
        }
        if (!result.isAllowed()) {
            String message = result.getMessage();
            UUID uuid = player.getUniqueId();
            long now = System.currentTimeMillis();
            Long lastTime = lastMessage.get(uuid);
            if (lastTime == null || now - lastTime >= 500) {
                if (message != null && !message.isEmpty()) {
                    player.sendMessage(message);
                }
                lastMessage.put(uuid, now);
            }
        }
        return result.isAllowed();
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (event.isCancelled()) {
            return;
        }
        Block block = event.getBlock();
        // The item in hand must match the same owner and colour-stripped name as
        // isMinichest(ItemStack). A matching placement gets a fresh empty inventory using the
        // current slot count and title.
        if ((block.getType() == Material.SKULL)) {
            SkullMeta skullMeta = (SkullMeta) event.getItemInHand().getItemMeta();
            if ((skullMeta != null) && (skullMeta.getOwner() != null) && (skullMeta.getDisplayName() != null) && (skullMeta.getOwner().equals("MHF_Chest")) && ChatColor.stripColor(skullMeta.getDisplayName()).equals(itemName)) {
                Inventory inv = Bukkit.createInventory(null, slotCount, inventoryName);
                Minichests.put(block.getLocation(), inv);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.isCancelled()) {
            return;
        }
        Player player = event.getPlayer();
        Block block = event.getBlock();
        if (!this.isMinichest(block)) {
            return;
        }
        // The vanilla break is cancelled so the skull's own drop does not happen. destroyMinichest
        // drops the contents and removes the block, and it also drops the chest item unless the
        // player is in creative mode.
        event.setCancelled(true);
        this.destroyMinichest(block, player.getGameMode() != GameMode.CREATIVE);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.isCancelled()) {
            return;
        }
        Player player = event.getPlayer();
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Block block = event.getClickedBlock();
            // The chest check comes first, so protection queries and their denial messages happen
            // only for chest blocks.
            if (!this.isMinichest(block) || !canUse(player, block)) {
                return;
            }
            if (player.hasPermission("minichests.use")) {
                player.getWorld().playSound(player.getLocation(), getSound("CHEST_OPEN"), 0.5f, 1.0f);
                player.openInventory(Minichests.get(block.getLocation()));
            }
        }
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockExplode(EntityExplodeEvent event) {

        if (event.isCancelled()) {
            return;
        }
        
        // The iterator is used so that chest blocks can be removed from the explosion list while
        // looping. The explosion then leaves them to destroyMinichest, which drops their contents.
        Iterator<Block> it  = event.blockList().iterator();
        while (it.hasNext()) {
            Block block = it.next();
            if (this.isMinichest(block)) {
            	this.destroyMinichest(block, true);
                it.remove();
            }
        }

    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockPistonExtend(BlockPistonExtendEvent event) {    	
        if (event.isCancelled()) {
            return;
        }
        // First the block directly in front of the piston is checked, then the block ahead of each
        // pushed block. This destroys and drops a chest in the push path rather than moving it.
        // For a piston at x=0 facing +x with stone at x=1 and a chest at x=2, the first check
        // fails and the stone's check destroys the chest.
        final BlockFace face = event.getDirection();
        if (!handleRelative(event.getBlock(), face)) {
        	for (final Block block : event.getBlocks()) {
            	handleRelative(block, face);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onWaterPassThrough(BlockFromToEvent event) {
    	if (event.isCancelled()) {
    		return;
    	}	
        // The value is false for any other block, and events reaching this line were not
        // cancelled, so only flow into a chest is stopped.
        event.setCancelled(isMinichest(event.getToBlock()));
    }
    
    @EventHandler
	public void onInventoryClose(InventoryCloseEvent event){
		Player player = (Player) event.getPlayer();
		// Inventories are recognised only by title, so any inventory that shares the configured
		// title also plays the close sound.
		if (!event.getInventory().getTitle().equals(inventoryName)) {
			return;
		}
		player.getWorld().playSound(player.getLocation(), getSound("CHEST_CLOSE"), 0.5f, 1.0f);
	}
    
    @EventHandler
    public void onItemCraft(PrepareItemCraftEvent e) {
    	// The recipe is null when the grid matches nothing.
    	if (e.getRecipe() == null || !isMinichest(e.getRecipe().getResult())) {
    		return;
    	} 
        for (HumanEntity entity : e.getViewers()) {
            if (!(entity instanceof Player)) {
                continue;
            }
            if (!entity.hasPermission("minichests.craft")) {
            	// The result is cleared if any viewing player lacks the craft permission.
            	e.getInventory().setResult(new ItemStack(Material.AIR));
            }
        }
    }   
    
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be executed by a player.");
            return false;
        }

        Player player = (Player) sender;

        if (commandLabel.equalsIgnoreCase("minichest")) {
            if (player.hasPermission("minichests.give")) {
            	// addItem returns the stacks that did not fit, so a non-empty map means the chest
            	// was not fully given.
            	HashMap<Integer, ItemStack> overflow = player.getInventory().addItem(Minichest);
            	if (!overflow.isEmpty()) {
            		player.sendMessage(ChatColor.DARK_RED + "Your inventory is full!");
            	}
            	return true;
            } else {
                player.sendMessage(ChatColor.DARK_RED + "You do not have permission to do that.");
            }
        }

        // Returning false makes Bukkit show the command's usage text.
        return false; 

    }
    
    /**
     * Destroys and drops the chest adjacent to block in direction face, if there is one. It
     * returns true only when a chest was destroyed.
     */
    public boolean handleRelative(final Block block, final BlockFace face) {
    	final Block relative = block.getRelative(face);
    	if (relative == null) {
    		return false;
    	}
    	if (!isMinichest(relative)) {
    		return false;
    	}
    	this.destroyMinichest(relative, true);
    	return true;
	}
    
    public void closeInventory(Player player) {
    	if (player.getOpenInventory().getTitle().equals(inventoryName)) {
    		player.closeInventory();
    	}
    } 

    /**
     * The block must have an entry in the map, because the inventory is looked up without a null
     * check; callers check isMinichest first. Contents are dropped before the entry is removed.
     */
    public void destroyMinichest(Block block, boolean dropChest) {
        World world = block.getWorld();
        Location loc = block.getLocation();
        Inventory inv = Minichests.get(loc);
        for (ItemStack is : inv.getContents()) {
            if (is != null) {
                world.dropItemNaturally(loc, is);
            }
        }
        if (dropChest) {
            world.dropItemNaturally(loc, Minichest);
        }
        // Viewers are copied first because closing an inventory changes its viewer list during
        // iteration.
        HashSet<Player> toClose = new HashSet<>();
        for (HumanEntity human : inv.getViewers()) {
            toClose.add((Player)human);
        }
        for (Player player : toClose) {
            this.closeInventory(player);
        }
        Minichests.remove(loc);
        block.setType(Material.AIR);
    }

    public void createConfig() {
        this.getConfig().addDefault("Settings.WorldGuard", false);
        this.getConfig().addDefault("Settings.GriefPrevention", false);
        this.getConfig().addDefault("Settings.ItemName", itemName);
        this.getConfig().addDefault("Settings.InventoryName", inventoryName);
        this.getConfig().addDefault("Settings.SlotCount", slotCount);
        // copyDefaults writes the defaults above into the file that saveConfig creates.
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
        this.getLogger().info("Config created succesfully!");
    }

    public void getValues() {
        ProtectionPlugin.WORLDGUARD.setEnabled(this.getConfig().getBoolean("Settings.WorldGuard"));
        ProtectionPlugin.GRIEFPREVENTION.setEnabled(this.getConfig().getBoolean("Settings.GriefPrevention"));
        itemName = this.getConfig().getString("Settings.ItemName", itemName);
        inventoryName = this.getConfig().getString("Settings.InventoryName", inventoryName);
        slotCount = this.getConfig().getInt("Settings.SlotCount", slotCount);
        // Each world section holds one key per chest location, and each location holds a Contents
        // map of slot index to item.
        if (this.getConfig().getConfigurationSection("Data") != null) {
            for (String world : this.getConfig().getConfigurationSection("Data").getKeys(false)) {
                for (String key : this.getConfig().getConfigurationSection("Data." + world).getKeys(false)) {
                    Inventory inv = Bukkit.createInventory(null, slotCount, inventoryName);
                    // keys are written by formatLocation as x<X>y<Y>z<Z>
                    String[] coords = key.substring(1).replace('y', '.').replace('z', '.').split("\\.");
                    if (coords.length != 3) {
                        this.getLogger().warning("Could not load one of the minichests contents from the config file, was the config modified manually?");
                        continue;
                    }
                    World world1 = this.getServer().getWorld(world);
                    if (world1 == null) {
                        this.unloadedWorlds.add(world);
                        this.getLogger().warning("Could not load one of the minichests contents from the config file, the specified world is non existant.");
                        continue;
                    }
                    // The whole-number block coordinates give a Location equal to
                    // block.getLocation(), which the map lookups depend on.
                    Location loc = new Location(world1, Double.parseDouble(coords[0]), Double.parseDouble(coords[1]), Double.parseDouble(coords[2]));
                    for (String sindex : this.getConfig().getConfigurationSection("Data." + world + "." + key + ".Contents").getKeys(false)) {
                        ItemStack is = this.getConfig().getItemStack("Data." + world + "." + key + ".Contents." + sindex);
                        int index = Integer.parseInt(sindex);
                        // Saved slots at or beyond the current slot count are not loaded. For
                        // example, after SlotCount changes from 18 to 9, slots 9 to 17 are
                        // skipped, and onDisable then rewrites this world's data from memory
                        // without them.
                        if ((is != null) && (index < slotCount)) {
                            inv.setItem(index, is);
                        }
                    }
                    Minichests.put(loc, inv);
                }
            }
        }
    }

    private boolean isMinichest(ItemStack is) {
        if (is.getType() != Material.SKULL_ITEM) {
            return false;
        }
        SkullMeta skullMeta = (SkullMeta) is.getItemMeta();
        // The display name is compared after stripping colour codes, so the reset code added in
        // onEnable does not affect the match.
        return (skullMeta != null) && (skullMeta.getOwner() != null) && (skullMeta.getDisplayName() != null) && (skullMeta.getOwner().equals("MHF_Chest")) && ChatColor.stripColor(skullMeta.getDisplayName()).equals(itemName);
    }

    private boolean isMinichest(Block block) {
        if (block.getType() != Material.SKULL) {
            return false;
        }
        Skull skull = (Skull) block.getState();
        // All three checks are needed: a skull with this owner that was not placed from the chest
        // item has no map entry and is treated as an ordinary skull.
        return skull.hasOwner() && skull.getOwner().equals("MHF_Chest") && Minichests.containsKey(block.getLocation());
    }

    /**
     * Tries the plain constant name and then the same name prefixed with BLOCK_, for example
     * CHEST_OPEN then BLOCK_CHEST_OPEN. It returns null if neither exists.
     */
    private Sound getSound(String snd) {
        Sound sound = this.tryGetSound(snd);
        if (sound == null) {
            sound = this.tryGetSound("BLOCK_" + snd);
        }
        return sound;
    }
    
    private Sound tryGetSound(String sound) {

        try {
            return Sound.valueOf(sound);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Uses block coordinates, so (10.7, 64.0, -4.2) becomes x10y64z-5. getValues parses this form
     * back into a location.
     */
    public String formatLocation(Location loc) {
        return "x" + loc.getBlockX() + "y" + loc.getBlockY() + "z" + loc.getBlockZ();
    }

}

/*
 * Turns a player-head item with the owner "MHF_Chest" and the configured display name into a small
 * placeable container whose inventory is kept in a map keyed by block location. onEnable writes or
 * reads the config, loads saved contents into that map and registers an eight-stick recipe for the
 * item; onDisable writes the map back under Data.<world>.<location>. Event handlers add an entry
 * when such a head is placed, open the inventory on right-click when the protection plugins and
 * permission allow it, and send breaking, explosions and pistons through destroyMinichest, which
 * drops the contents and removes the entry. A block only counts as a minichest when it is a head
 * with that owner and also has a map entry.
 */
package me.cyterix.minichests;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import me.cyterix.minichests.metrics.Metrics;
import me.cyterix.minichests.protection.ProtectionPlugin;
import me.cyterix.minichests.protection.ProtectionPlugin.Attribute;
import me.cyterix.minichests.protection.QueryResult;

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
	 * Entries are added on placement and on load and removed only in destroyMinichest; the map is
	 * read when a chest is opened and when it is saved.
	 */
	private HashMap<Location, Inventory> Minichests = new HashMap<>();
	/**
	 * The time of each player's last denial message, which canUse uses to send at most one message
	 * per 500 ms.
	 */
	private HashMap<UUID, Long> lastMessage = new HashMap<>();
	/**
	 * Worlds named under Data that were not loaded at enable; onDisable leaves their saved entries
	 * as they are.
	 */
	private HashSet<String> unloadedWorlds = new HashSet<>();
	/**
	 * The template item, a player head with damage value 3, whose meta is set in onEnable; it is
	 * handed out by the command, used as the recipe result and dropped when a chest breaks.
	 */
	private ItemStack Minichest = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
	/**
	 * These three defaults are replaced by getValues from the config, and inventoryName is also
	 * the title used to recognise open minichest windows.
	 */
	private int slotCount = 9;
	private String itemName = "Minichest";
	private String inventoryName = "Minichest";
	private PluginDescriptionFile pdfFile = getDescription();

	@SuppressWarnings("deprecation")
	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		// createConfig only writes defaults when the file is missing, so getValues then reads
		// either the user's values or those defaults.
		if (!new File(getDataFolder() + "/config.yml").exists()) {
			getLogger().info("Config not found! Creating one...");
			createConfig();
		} else
			getLogger().info("Config found! Loading...");
		// This must run before the item meta is built, because the display name comes from the
		// config.
		getValues();

		List<String> plugins = ProtectionPlugin.getAllNames(Attribute.PRESENT);

		if (plugins.isEmpty())
			getLogger().info("No supported protection plugins found, chests will not be protected.");
		else
			getLogger().info(MiniChests.join(plugins) + " found, chests will be protected.");

		SkullMeta MinichestMeta = (SkullMeta) this.Minichest.getItemMeta();
		MinichestMeta.setOwner("MHF_Chest");
		// RESET is harmless for matching because the placement and item checks strip colour codes
		// before comparing with itemName.
		MinichestMeta.setDisplayName(ChatColor.RESET + itemName);
		this.Minichest.setItemMeta(MinichestMeta);
		ShapedRecipe MinichestRecipe = new ShapedRecipe(this.Minichest);
		// Eight sticks around an empty centre.
		MinichestRecipe.shape("SSS", "S S", "SSS");
		MinichestRecipe.setIngredient('S', Material.STICK);
		getServer().addRecipe(MinichestRecipe);

		Metrics metrics = new Metrics(this);
		metrics.addCustomChart(new Metrics.AdvancedPie("hooked_plugins") {
			@Override
			public HashMap<String, Integer> getValues(HashMap<String, Integer> map) {
				for (String plugin : ProtectionPlugin.getAllNames(Attribute.HOOKED))
					map.put(plugin, 1);
				return map;
			}
		});

		showEnabled(true);
	}

	@SuppressWarnings("deprecation")
	public void onDisable() {
		// Open windows are closed first so the contents are final before they are written.
		for (Player player : getServer().getOnlinePlayers())
			closeInventory(player);
		// Re-reading the file keeps settings as they are on disk; only the Data section is rebuilt
		// below.
		reloadConfig();
		// The Data section of each world loaded at enable is rebuilt from the in-memory map, so
		// chests removed since the last save disappear from the file. Worlds that were not loaded
		// then keep their entries, which never reached the map.
		if (getConfig().getConfigurationSection("Data") != null)
			for (String sworld : getConfig().getConfigurationSection("Data").getKeys(false))
				if (!unloadedWorlds.contains(sworld))
					getConfig().set("Data." + sworld, null);

		for (Location loc : Minichests.keySet()) {
			Inventory inv = Minichests.get(loc);
			// Example: a chest at block (10, 64, -5) in world "world" gives the key
			// Data.world.x10y64z-5.Contents.
			String key = "Data." + loc.getWorld().getName() + "." + formatLocation(loc) + ".Contents";
			// Setting a null slot removes that path, so empty slots leave no entry.
			for (int i = 0; i < inv.getSize(); i++) {
				getConfig().set(key + "." + i, inv.getItem(i));
			}
			// A chest with every slot empty would otherwise leave no key at all, so an empty map
			// keeps its location in the file and it reloads as an empty chest.
			if (!getConfig().isSet(key))
				getConfig().set(key, new LinkedHashMap<String, Object>());
		}

		saveConfig();
		showEnabled(false);
	}

	/**
	 * The result starts empty and is combined with each hooked plugin's answer; a query that
	 * throws is logged and skipped, leaving the result unchanged.
	 */
	private boolean canUse(Player player, Block block) {
		QueryResult result = QueryResult.emptyResult();
		for (ProtectionPlugin plugin : ProtectionPlugin.getAll(Attribute.HOOKED)) {
			try {
				result = result.combine(plugin.query().canUse(player, block));
			} catch (InstantiationException | IllegalAccessException e) {
				getLogger().log(Level.SEVERE,
						"An unexpected error has occurred while trying to make a protection query.", e);
			}
		}
		if (!result.isAllowed()) {
			String message = result.getMessage();
			UUID uuid = player.getUniqueId();
			long now = System.currentTimeMillis();
			Long lastTime = lastMessage.get(uuid);
			// Example: denied at 1000 ms and again at 1300 ms sends no second message, but at 1500
			// ms it is sent and the time is updated. The time is updated even when the message is
			// empty.
			if (lastTime == null || now - lastTime >= 500L) {
				if (message != null && !message.isEmpty())
					player.sendMessage(message);
				lastMessage.put(uuid, now);
			}
		}
		return result.isAllowed();
	}

	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockPlace(BlockPlaceEvent event) {
		// At MONITOR priority, cancelled events are ignored so that only placements that really
		// happen add a map entry.
		if (event.isCancelled())
			return;
		Block block = event.getBlock();
		if (block.getType() == Material.SKULL) {
			// The item in hand is checked rather than the block, since the display name only
			// exists on the item.
			SkullMeta skullMeta = (SkullMeta) event.getItemInHand().getItemMeta();
			if (skullMeta != null && skullMeta.getOwner() != null && skullMeta.getDisplayName() != null
					&& skullMeta.getOwner().equals("MHF_Chest")
					&& ChatColor.stripColor(skullMeta.getDisplayName()).equals(itemName)) {
				// Each placed chest gets a new empty inventory with the current slot count and
				// title.
				Inventory inv = Bukkit.createInventory(null, slotCount, inventoryName);
				Minichests.put(block.getLocation(), inv);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockBreak(BlockBreakEvent event) {
		if (event.isCancelled())
			return;
		Player player = event.getPlayer();
		Block block = event.getBlock();
		if (isMinichest(block)) {
			// Cancelling stops the server's own drop; destroyMinichest clears the block itself and
			// drops the chest item unless the player is in creative mode.
			event.setCancelled(true);
			destroyMinichest(block, player.getGameMode() != GameMode.CREATIVE);
		}
	}

	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerInteract(PlayerInteractEvent event) {
		if (event.isCancelled())
			return;
		Player player = event.getPlayer();
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Block block = event.getClickedBlock();
			if (isMinichest(block)) {
				// The protection check runs first so its denial message is sent; a player without
				// the use permission gets nothing at all.
				if (canUse(player, block)) {
					if (player.hasPermission("minichests.use")) {
						player.getWorld().playSound(player.getLocation(), getSound("CHEST_OPEN"), 0.5f, 1.0f);
						player.openInventory(Minichests.get(block.getLocation()));
					}
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockExplode(EntityExplodeEvent event) {
		if (event.isCancelled())
			return;
		// Minichests are removed from the explosion's list after being destroyed here, so the
		// explosion does not handle those blocks again.
		for (Iterator<Block> iterator = event.blockList().iterator(); iterator.hasNext();) {
			Block block = iterator.next();
			if (isMinichest(block)) {
				destroyMinichest(block, true);
				iterator.remove();
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onBlockPistonExtend(BlockPistonExtendEvent event) {
		if (event.isCancelled())
			return;
		BlockFace face = event.getDirection();
		// If the block directly in front of the piston is a minichest, it alone is destroyed;
		// otherwise the block beyond each moved block in the push direction is checked. The push
		// itself is never cancelled.
		if (!handleRelative(event.getBlock(), face))
			for (Block block : event.getBlocks())
				handleRelative(block, face);
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onWaterPassThrough(BlockFromToEvent event) {
		if (event.isCancelled())
			return;
		// Flowing liquid is stopped from entering a minichest block.
		event.setCancelled(isMinichest(event.getToBlock()));
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent event) {
		Player player = (Player) event.getPlayer();
		// Only the title is compared, so any inventory with the same title also plays the closing
		// sound.
		if (event.getInventory().getTitle().equals(inventoryName))
			player.getWorld().playSound(player.getLocation(), getSound("CHEST_CLOSE"), 0.5f, 1.0f);
	}

	@EventHandler
	public void onItemCraft(PrepareItemCraftEvent e) {
		// The result becomes air as soon as any viewing player lacks the craft permission.
		if (e.getRecipe() != null && isMinichest(e.getRecipe().getResult()))
			for (HumanEntity entity : e.getViewers()) {
				if (entity instanceof Player) {
					if (!((Player) entity).hasPermission("minichests.craft")) {
						e.getInventory().setResult(new ItemStack(Material.AIR));
					}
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
				// addItem returns the items that did not fit, so a non-empty result means a full
				// inventory. The command returns true either way once permission is granted.
				if (!player.getInventory().addItem(Minichest).isEmpty())
					player.sendMessage(ChatColor.DARK_RED + "Your inventory is full!");
				return true;
			} else {
				player.sendMessage(ChatColor.DARK_RED + "You do not have permission to do that.");
			}
		}
		return false;
	}

	public boolean handleRelative(Block block, BlockFace face) {
		// Looks at the neighbour in the given direction, not at the block itself.
		block = block.getRelative(face);
		if (block != null && isMinichest(block)) {
			destroyMinichest(block, true);
			return true;
		}
		return false;
	}

	public void closeInventory(Player player) {
		if (player.getOpenInventory().getTitle().equals(inventoryName))
			player.closeInventory();
	}

	public void destroyMinichest(Block block, boolean dropChest) {
		World world = block.getWorld();
		Location loc = block.getLocation();
		// Callers check isMinichest first, so an entry exists for this location.
		Inventory inv = Minichests.get(loc);
		for (ItemStack is : inv.getContents())
			if (is != null)
				world.dropItemNaturally(loc, is);
		if (dropChest)
			world.dropItemNaturally(loc, Minichest);
		// Viewers are copied before closing, because closing a window changes the inventory's
		// viewer list during the loop.
		HashSet<Player> toClose = new HashSet<>();
		for (HumanEntity human : inv.getViewers()) {
			toClose.add((Player) human);
		}
		for (Player player : toClose) {
			closeInventory(player);
		}
		// With the entry gone, the next save no longer writes this chest.
		Minichests.remove(loc);
		block.setType(Material.AIR);
	}

	public void createConfig() {
		for (ProtectionPlugin plugin : ProtectionPlugin.values())
			getConfig().addDefault("Settings." + plugin.getName(), plugin.hasAttribute(Attribute.ENABLED));
		getConfig().addDefault("Settings.ItemName", itemName);
		getConfig().addDefault("Settings.InventoryName", inventoryName);
		getConfig().addDefault("Settings.SlotCount", slotCount);
		getConfig().options().copyDefaults(true);
		saveConfig();
		getLogger().info("Config created succesfully!");
	}

	public void getValues() {
		for (ProtectionPlugin plugin : ProtectionPlugin.values())
			plugin.setEnabled(getConfig().getBoolean("Settings." + plugin.getName()));
		itemName = getConfig().getString("Settings.ItemName", itemName);
		inventoryName = getConfig().getString("Settings.InventoryName", inventoryName);
		slotCount = getConfig().getInt("Settings.SlotCount", slotCount);
		if (getConfig().getConfigurationSection("Data") != null) {
			for (String sworld : getConfig().getConfigurationSection("Data").getKeys(false)) {
				for (String sloc : getConfig().getConfigurationSection("Data." + sworld).getKeys(false)) {
					Inventory inv = Bukkit.createInventory(null, slotCount, inventoryName);
					// Example: "x10y64z-5" becomes "10y64z-5", then "10.64.-5", then ["10", "64",
					// "-5"].
					String[] coords = sloc.substring(1).replace('y', '.').replace('z', '.').split("\\.");
					if (coords.length != 3) {
						getLogger().warning(
								"Could not load one of the minichests contents from the config file, was the config modified manually?");
						continue;
					}
					World world = getServer().getWorld(sworld);
					if (world == null) {
						unloadedWorlds.add(sworld);
						getLogger().warning(
								"Could not load one of the minichests contents from the config file, the specified world is non existant.");
						continue;
					}
					Location loc = new Location(world, Double.parseDouble(coords[0]), Double.parseDouble(coords[1]),
							Double.parseDouble(coords[2]));
					for (String sindex : getConfig()
							.getConfigurationSection("Data." + sworld + "." + sloc + ".Contents").getKeys(false)) {
						ItemStack is = getConfig().getItemStack("Data." + sworld + "." + sloc + ".Contents." + sindex);
						int index = Integer.parseInt(sindex);
						// Items at indexes at or above slotCount are skipped and, since onDisable
						// rebuilds Data from the map, are not saved again.
						if (is != null && index < slotCount)
							inv.setItem(index, is);
					}
					Minichests.put(loc, inv);
				}
			}
		}
	}

	private void showEnabled(boolean enabled) {
		getLogger().info(pdfFile.getName() + " " + pdfFile.getVersion() + " by ExampleDev has been "
				+ (enabled ? "enabled" : "disabled") + ".");
	}

	@SuppressWarnings("deprecation")
	private boolean isMinichest(ItemStack is) {
		// Same test as on placement: a head item whose owner matches and whose colour-stripped
		// name equals itemName.
		if (is.getType() == Material.SKULL_ITEM) {
			SkullMeta skullMeta = (SkullMeta) is.getItemMeta();
			return skullMeta != null && skullMeta.getOwner() != null && skullMeta.getDisplayName() != null
					&& skullMeta.getOwner().equals("MHF_Chest")
					&& ChatColor.stripColor(skullMeta.getDisplayName()).equals(itemName);
		}
		return false;
	}

	private boolean isMinichest(Block block) {
		// A placed block carries no display name, so the map entry stands in for the name check.
		if (block.getType() == Material.SKULL) {
			Skull skull = (Skull) block.getState();
			return skull.hasOwner() && skull.getOwner().equals("MHF_Chest")
					&& Minichests.containsKey(block.getLocation());
		}
		return false;
	}

	private Sound getSound(String snd) {
		// Tries the plain name first, for example "CHEST_OPEN", then "BLOCK_CHEST_OPEN"; returns
		// null if neither is a Sound constant.
		Sound sound = tryGetSound(snd);
		if (sound == null)
			sound = tryGetSound("BLOCK_" + snd);
		return sound;
	}

	private Sound tryGetSound(String sound) {
		try {
			return Sound.valueOf(sound);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public String formatLocation(Location loc) {
		// Example: block (10, 64, -5) gives "x10y64z-5", which getValues parses back.
		return "x" + loc.getBlockX() + "y" + loc.getBlockY() + "z" + loc.getBlockZ();
	}

	public static String join(List<String> msgs) {
		// Null or empty gives "", and one element gives that element. For ["A", "B", "C"] the
		// first two print as "[A, B]"; the regex strips the brackets, giving "A, B & C".
		int size = msgs == null ? 0 : msgs.size();
		switch (size) {
		case 0:
			return "";
		case 1:
			return msgs.get(0);
		}
		StringBuilder builder = new StringBuilder();
		size--;
		return builder.append(msgs.subList(0, size).toString().replaceAll("^.|.$", "")).append(" & ")
				.append(msgs.get(size)).toString();
	}
}

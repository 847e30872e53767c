package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server and its console: one world, "world", and one online player,
 * Steve, who is not an operator; the world is kept in world.yml. It loads MiniChests from its
 * plugin.yml and the stand-in plug-ins named at the start, turns console lines into the player's
 * actions and events, and prints what happened.
 */
public class Server {

	/** Everything the server printed, in order. */
	public final List<String> output = new ArrayList<>();
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<ShapedRecipe> recipes = new ArrayList<>();
	private final World world = new World("world");
	private final Player player = new Player("Steve", world);
	private final CommandSender console = message -> print("message to console: " + message);

	/** Starts in the folder with MiniChests and the named stand-in plug-ins, enabled by softdepend. */
	public Server(File folder, String... names) throws ReflectiveOperationException {
		Bukkit.server = this;
		this.folder = folder;
		world.load(new File(folder, "world.yml"));
		for (String name : names)
			load(name + "/plugin.yml");
		load("plugin.yml");
		List<JavaPlugin> waiting = pluginManager.getPlugins();
		while (!waiting.isEmpty())
			for (JavaPlugin plugin : new ArrayList<>(waiting))
				if (plugin.getDescription().getSoftDepend().stream().noneMatch(name -> waiting.contains(pluginManager.getPlugin(name)))) {
					plugin.onEnable();
					waiting.remove(plugin);
				}
		scheduler.tick();
	}

	private void load(String resource) throws ReflectiveOperationException {
		InputStream yml = getClass().getClassLoader().getResourceAsStream(resource);
		if (yml == null)
			throw new IllegalArgumentException("No plug-in has " + resource);
		pluginManager.addPlugin(JavaPlugin.load(new PluginDescriptionFile(new Yaml().load(yml))));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
			try {
				server.handle(line);
			} catch (RuntimeException e) {
				server.print("Could not run '" + line + "': " + e);
			}
		server.stop();
	}

	public void print(String line) {
		output.add(line);
		System.out.println(line);
	}

	public File getWorldContainer() {
		return folder;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers() {
		return Collections.singletonList(player);
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public void addRecipe(ShapedRecipe recipe) {
		recipes.add(recipe);
	}

	/** Disables the plug-ins and saves the world. */
	public void stop() throws IOException {
		List<JavaPlugin> plugins = pluginManager.getPlugins();
		Collections.reverse(plugins);
		plugins.forEach(JavaPlugin::onDisable);
		world.save(new File(folder, "world.yml"));
	}

	/** A command declared in a plugin.yml goes to its plug-in with the label typed. */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		for (JavaPlugin plugin : pluginManager.getPlugins())
			if (plugin.getDescription().getCommands().containsKey(words[0])) {
				// As on a real server, a command that returns false is answered with its usage.
				if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length)))
					sender.sendMessage("/" + words[0]);
				return;
			}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	/** Calls the event and prints whether it was cancelled; true when it was. */
	private boolean fire(Event event) {
		pluginManager.callEvent(event);
		print(event.getEventName() + (event.isCancelled() ? " cancelled" : " not cancelled"));
		return event.isCancelled();
	}

	/** One console line: the player's actions, the console's commands and the player's /commands. */
	public void handle(String line) {
		String[] a = line.trim().split(" +");
		Block block = a.length > 3 && String.join(" ", a[1], a[2], a[3]).matches("-?\\d+ -?\\d+ -?\\d+") ? world.getBlockAt(number(a[1]), number(a[2]), number(a[3])) : null;
		switch (a[0]) {
		case "give":
			player.getInventory().addItem(new ItemStack(Material.valueOf(a[1]), a.length > 2 ? number(a[2]) : 1, (short) 0));
			break;
		case "op":
			player.setOp(Boolean.parseBoolean(a[1]));
			break;
		case "perm":
			player.setPermission(a[1], Boolean.parseBoolean(a[2]));
			break;
		case "gamemode":
			player.setGameMode(GameMode.valueOf(a[1].toUpperCase()));
			break;
		case "craft":
			craft(a);
			break;
		case "set":
			block.setType(Material.valueOf(a[4]));
			break;
		case "place":
			place(block);
			break;
		case "open":
			fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
			break;
		case "put":
			player.getOpenInventory().setItem(number(a[1]), new ItemStack(Material.valueOf(a[2]), number(a[3]), (short) 0));
			break;
		case "close":
			player.closeInventory();
			break;
		case "break":
			if (!fire(new BlockBreakEvent(block, player)))
				breakNaturally(block);
			break;
		case "explode":
			explode(block);
			break;
		case "piston":
			piston(block, BlockFace.valueOf(a[4]));
			break;
		case "flow":
			Block to = block.getRelative(BlockFace.valueOf(a[4]));
			if (!fire(new BlockFromToEvent(to)))
				to.setType(Material.WATER);
			break;
		default:
			dispatchCommand(line.startsWith("/") ? player : console, line.trim().replaceFirst("^/", ""));
		}
	}

	private static int number(String text) {
		return Integer.parseInt(text);
	}

	private void craft(String[] a) {
		Material[] grid = new Material[9];
		for (int i = 0; i < 9; i++)
			grid[i] = Material.valueOf(a[i + 1]);
		ShapedRecipe matched = null;
		for (ShapedRecipe recipe : recipes)
			if (recipe.matches(grid))
				matched = recipe;
		CraftingInventory inventory = new CraftingInventory(matched == null ? null : matched.getResult());
		pluginManager.callEvent(new PrepareItemCraftEvent(inventory, matched, Collections.singletonList(player)));
		print("craft result: " + (inventory.getResult() == null ? "none" : inventory.getResult()));
	}

	/** The item in hand (slot 0) becomes the block; a head item a head with the item's owner. */
	private void place(Block block) {
		ItemStack hand = player.getInventory().getItem(0);
		if (hand == null)
			return;
		Material was = block.getType();
		boolean head = hand.getType() == Material.SKULL_ITEM;
		block.setType(head ? Material.SKULL : hand.getType());
		if (head)
			block.getState().setOwner(((SkullMeta) hand.getItemMeta()).getOwner());
		if (fire(new BlockPlaceEvent(block, hand)))
			block.setType(was);
		else if (player.getGameMode() != GameMode.CREATIVE) {
			hand.setAmount(hand.getAmount() - 1);
			if (hand.getAmount() == 0)
				player.getInventory().setItem(0, null);
		}
	}

	/** The block drops as an item and becomes AIR. */
	private void breakNaturally(Block block) {
		if (block.getType() == Material.AIR)
			return;
		world.dropItemNaturally(block.getLocation(), new ItemStack(block.getType() == Material.SKULL ? Material.SKULL_ITEM : block.getType()));
		block.setType(Material.AIR);
	}

	private void explode(Block center) {
		List<Block> blocks = new ArrayList<>(Collections.singletonList(center));
		for (BlockFace face : BlockFace.values())
			if (center.getRelative(face).getType() != Material.AIR)
				blocks.add(center.getRelative(face));
		EntityExplodeEvent event = new EntityExplodeEvent(blocks);
		if (!fire(event))
			event.blockList().forEach(this::breakNaturally);
	}

	/** The row of blocks in front of the piston moves one block towards the face. */
	private void piston(Block piston, BlockFace face) {
		List<Block> row = new ArrayList<>();
		for (Block block = piston.getRelative(face); block.getType() != Material.AIR; block = block.getRelative(face))
			row.add(block);
		if (fire(new BlockPistonExtendEvent(piston, row, face)))
			return;
		for (int i = row.size() - 1; i >= 0; i--) {
			Block from = row.get(i);
			from.getRelative(face).setType(from.getType());
			from.setType(Material.AIR);
		}
	}
}

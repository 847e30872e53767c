package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

/** Stand-in for an online Bukkit player: permissions, game mode, inventory and open view. */
public class Player implements HumanEntity, CommandSender {

	private final String name;
	private final World world;
	private final Inventory inventory = new Inventory(36, "container.crafting");
	private final Map<String, Boolean> permissions = new HashMap<>();
	private Inventory open;
	private boolean op;
	private GameMode gameMode = GameMode.SURVIVAL;

	public Player(String name, World world) {
		this.name = name;
		this.world = world;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public World getWorld() {
		return world;
	}

	/**
	 * A fixed spot in the player's world, whereas Bukkit gives where the player actually stands.
	 */
	public Location getLocation() {
		return new Location(world, 0, 64, 0);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	/** What was set for the player, else the plugin.yml default, else operators only. */
	public boolean hasPermission(String node) {
		Boolean set = permissions.get(node);
		if (set != null)
			return set;
		String def = String.valueOf(Bukkit.getServer().getPluginManager().getPermissionDefault(node));
		// Only the spelling "not op" is inverted here; Bukkit also accepts forms such as "notop"
		// and "!op", which this parse turns into false.
		return def.equals("not op") ? !op : def.equals("null") || def.equals("op") ? op : Boolean.parseBoolean(def);
	}

	public void setPermission(String node, boolean value) {
		permissions.put(node, value);
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("message to " + name + ": " + message);
	}

	public Inventory getInventory() {
		return inventory;
	}

	/** The open inventory, or the player's own when none is open. */
	public Inventory getOpenInventory() {
		return open == null ? inventory : open;
	}

	public void openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
		inventory.getViewers().add(this);
		Bukkit.getServer().print(name + " opened '" + inventory.getTitle() + "', " + inventory.getSize() + " slots: "
				+ Arrays.toString(inventory.getContents()));
	}

	public void closeInventory() {
		if (open == null)
			return;
		Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, open));
		open.getViewers().remove(this);
		open = null;
	}
}

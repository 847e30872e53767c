package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** Stand-in for a Bukkit item stack: type, amount, damage and a display name or head owner. */
public class ItemStack implements Cloneable {

	private final Material type;
	private final short damage;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** A copy of the meta: a SkullMeta for a head item. */
	public ItemMeta getItemMeta() {
		return meta != null ? meta.clone() : type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
	}

	/**
	 * Null throws here, whereas Bukkit accepts null and clears the meta.
	 */
	public void setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
	}

	public boolean isSimilar(ItemStack other) {
		return other != null && type == other.type && damage == other.damage
				&& getItemMeta().toString().equals(other.getItemMeta().toString());
	}

	@Override
	public ItemStack clone() {
		try {
			return (ItemStack) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return amount + " x " + type + ":" + damage + getItemMeta();
	}

	/**
	 * A flat layout of this stub's own, read back only by deserialize below; Bukkit's serialized
	 * form nests the meta under its own key.
	 */
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("type", type.name());
		map.put("amount", amount);
		map.put("damage", (int) damage);
		ItemMeta meta = getItemMeta();
		map.put("name", meta.getDisplayName());
		if (meta instanceof SkullMeta)
			map.put("owner", ((SkullMeta) meta).getOwner());
		return map;
	}

	public static ItemStack deserialize(Map<String, Object> map) {
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"),
				((Integer) map.get("damage")).shortValue());
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName((String) map.get("name"));
		if (meta instanceof SkullMeta)
			((SkullMeta) meta).setOwner((String) map.get("owner"));
		item.setItemMeta(meta);
		return item;
	}
}

package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;

/** Stand-in for a Bukkit inventory: titled slots and the players viewing it. */
public class Inventory {

	private final ItemStack[] contents;
	private final String title;
	private final List<HumanEntity> viewers = new ArrayList<>();

	public Inventory(int size, String title) {
		contents = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return contents.length;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int index) {
		return contents[index];
	}

	public void setItem(int index, ItemStack item) {
		contents[index] = item;
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public List<HumanEntity> getViewers() {
		return viewers;
	}

	/** Fills similar stacks up to 64, then empty slots; returns what did not fit by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int amount = items[i].getAmount();
			for (int pass = 0; pass < 2; pass++)
				for (int slot = 0; slot < contents.length && amount > 0; slot++) {
					ItemStack stack = contents[slot];
					if (pass == 0 ? stack == null || !stack.isSimilar(items[i]) : stack != null)
						continue;
					if (stack == null) {
						stack = contents[slot] = items[i].clone();
						stack.setAmount(0);
					}
					// Stacks are capped at 64 for every type here, whereas Bukkit uses each type's
					// own maximum stack size, which is lower for some items.
					int added = Math.min(amount, 64 - stack.getAmount());
					stack.setAmount(stack.getAmount() + added);
					amount -= added;
				}
			if (amount > 0) {
				ItemStack rest = items[i].clone();
				rest.setAmount(amount);
				left.put(i, rest);
			}
		}
		return left;
	}
}

package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/** Stand-in for Bukkit's shaped recipe, matched against a full 3x3 grid. */
public class ShapedRecipe {

	private final ItemStack result;
	private final Map<Character, Material> ingredients = new HashMap<>();
	private String[] rows;

	public ShapedRecipe(ItemStack result) {
		this.result = result.clone();
	}

	public ItemStack getResult() {
		return result.clone();
	}

	public void shape(String... rows) {
		this.rows = rows;
	}

	public void setIngredient(char key, Material ingredient) {
		ingredients.put(key, ingredient);
	}

	/** The grid holds nine materials row by row; a space in the shape is an empty (AIR) slot. */
	public boolean matches(Material[] grid) {
		for (int i = 0; i < 9; i++) {
			char key = rows[i / 3].charAt(i % 3);
			if (grid[i] != (key == ' ' ? Material.AIR : ingredients.get(key)))
				return false;
		}
		return true;
	}
}

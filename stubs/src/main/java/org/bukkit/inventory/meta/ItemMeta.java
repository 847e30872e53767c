/*
 * Bukkit's ItemMeta is an interface; this stub is a concrete class.
 */
package org.bukkit.inventory.meta;

/** Stand-in for Bukkit's item meta: the display name. */
public class ItemMeta implements Cloneable {

	private String displayName;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public ItemMeta clone() {
		try {
			return (ItemMeta) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return displayName == null ? "" : " '" + displayName + "'";
	}
}

/*
 * Wraps one ItemStack that each chained setter changes in place; build returns that same stack,
 * not a copy.
 */
package main;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the menu items: type, data value, display name and amount.
 */
public class ItemBuilder {
	
	private ItemStack item;
	
	public ItemBuilder(Material material) {
		item = new ItemStack(material);
	}
	
	public ItemBuilder(Material material, short data) {
		// Starts at amount 1, with data as the damage value that getDurability reads.
		item = new ItemStack(material, 1, data);
	}
	
	public ItemBuilder setName(String name) {
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return this;
	}
	
	public ItemBuilder setAmount(int amount) {
		item.setAmount(amount);
		return this;
	}
	
	public ItemStack build() {
		return item;
	}
}

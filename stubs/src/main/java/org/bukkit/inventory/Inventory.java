// Stand-in for the Minecraft server's Bukkit API (1.8 signatures), not the real server.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    String getName();

    ItemStack getItem(int index);

    /** Every slot, empty ones as null. */
    ItemStack[] getContents();

    void setItem(int index, ItemStack item);
}

// Stand-in for the Minecraft server (its Bukkit implementation), not the real server.
package standin;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandinInventory implements Inventory {
    private final String title;
    private final ItemStack[] items;

    public StandinInventory(int size, String title) {
        this.title = title;
        items = new ItemStack[size];
    }

    public int getSize() {
        return items.length;
    }

    public String getName() {
        return title;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void setItem(int index, ItemStack item) {
        // Keeps the stack object itself, where CraftBukkit stores a copy of the stack.
        items[index] = item;
    }
}

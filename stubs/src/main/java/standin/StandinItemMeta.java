// Stand-in for the Minecraft server (its Bukkit implementation), not the real server.
package standin;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** An item's display name; for player heads also the owner. */
public class StandinItemMeta implements ItemMeta {
    private String displayName;

    public static ItemMeta of(Material type) {
        return type == Material.SKULL_ITEM ? new Skull() : new StandinItemMeta();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public StandinItemMeta clone() {
        try {
            return (StandinItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    static class Skull extends StandinItemMeta implements SkullMeta {
        private String owner;

        public boolean setOwner(String owner) {
            this.owner = owner;
            return true;
        }
    }
}

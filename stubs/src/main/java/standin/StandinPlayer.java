// Stand-in for the Minecraft server (its Bukkit implementation), not the real server.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** An online player; what it receives is kept and printed as [NAME] text, with the commands of clickable buttons. */
public class StandinPlayer extends StandinOfflinePlayer implements Player {
    private final boolean op;
    private double x;
    private double y = 64;
    private double z;
    private InventoryView view;
    public final List<String> messages = new ArrayList<String>();
    public final List<BaseComponent> components = new ArrayList<BaseComponent>();

    StandinPlayer(StandinServer server, String name, boolean op, double x) {
        super(server, offlineId(name), name);
        this.op = op;
        this.x = x;
    }

    /** The id an offline-mode server gives this name. */
    static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean isOp() {
        return op;
    }

    public void sendMessage(String message) {
        messages.add(message);
        for (String line : message.split("\n", -1)) {
            show(line);
        }
    }

    /** One line of what this player sees, on the server's output. */
    private void show(String line) {
        server.out.println("[" + name + "] " + line);
    }

    /**
     * Chat and commands fire no events here, while Bukkit's chat passes them through the chat and
     * command-preprocess events that listeners can cancel or change.
     */
    public void chat(String msg) {
        if (msg.startsWith("/")) {
            server.log(name + " issued server command: " + msg);
            server.dispatchCommand(this, msg.substring(1));
        } else {
            for (Player player : server.getOnlinePlayers()) {
                player.sendMessage("<" + name + "> " + msg);
            }
        }
    }

    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                components.add(component);
                StandinPlayer.this.sendMessage(component.toLegacyText());
                for (BaseComponent part : component.getExtra() == null ? new ArrayList<BaseComponent>() : component.getExtra()) {
                    if (part.getClickEvent() != null) {
                        show("  button \"" + part.toPlainText().trim() + "\" runs " + part.getClickEvent().getValue());
                    }
                }
            }
        };
    }

    /**
     * Only a StandinPlayer works as destination here; any other entity throws ClassCastException,
     * while Bukkit teleports to any entity's location.
     */
    public boolean teleport(Entity destination) {
        StandinPlayer target = (StandinPlayer) destination;
        x = target.x;
        y = target.y;
        z = target.z;
        server.log(name + " teleported to " + x + ", " + y + ", " + z);
        return true;
    }

    /**
     * Opening fires no InventoryOpenEvent and closes no earlier view, unlike Bukkit.
     */
    public InventoryView openInventory(final Inventory inventory) {
        view = new InventoryView() {
            public Inventory getTopInventory() {
                return inventory;
            }

            public HumanEntity getPlayer() {
                return StandinPlayer.this;
            }
        };
        show("opens inventory \"" + inventory.getName() + "\" (" + inventory.getSize() + " slots)");
        ItemStack[] items = inventory.getContents();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                show("  slot " + slot + ": " + items[slot].getType() + ":" + items[slot].getDurability()
                        + " x" + items[slot].getAmount() + " \"" + items[slot].getItemMeta().getDisplayName() + "\"");
            }
        }
        return view;
    }

    /** The inventory open in front of the player, or null. */
    public InventoryView getOpenInventory() {
        // Bukkit gives the player's own inventory view when nothing else is open; only this stub
        // gives null.
        return view;
    }

    /**
     * No InventoryCloseEvent is fired here, unlike Bukkit.
     */
    public void closeInventory() {
        if (view != null) {
            view = null;
            show("closes the inventory");
        }
    }

    /** Clicks a slot of the open inventory (-999: outside it); unless a listener cancels the click, the player takes the item. */
    public boolean click(int slot) {
        if (view == null) {
            throw new IllegalStateException(name + " has no inventory open");
        }
        InventoryClickEvent event = new InventoryClickEvent(view, slot);
        server.callEvent(event);
        if (!event.isCancelled() && event.getCurrentItem() != null) {
            server.log(name + " takes " + event.getCurrentItem().getType() + " from slot " + slot);
            event.getInventory().setItem(slot, null);
        }
        return !event.isCancelled();
    }
}

// Stand-in for the Minecraft server (its Bukkit implementation), not the real server.
package standin;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/** A player known by id and name, online or not; online now when the server has a player with this id. */
public class StandinOfflinePlayer implements OfflinePlayer {
    final StandinServer server;
    final UUID id;
    final String name;

    StandinOfflinePlayer(StandinServer server, UUID id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isOnline() {
        return getPlayer() != null;
    }

    public Player getPlayer() {
        return server.getPlayer(id);
    }
}

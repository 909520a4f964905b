// Stand-in for the Minecraft server's Bukkit API (1.8 signatures), not the real server.
package org.bukkit.entity;

import java.util.UUID;

public interface Entity {
    UUID getUniqueId();

    boolean teleport(Entity destination);
}

// Stand-in for the Minecraft server's Bukkit API (1.8 signatures), not the real server.
package org.bukkit;

public enum Material {
    ARROW, ENDER_PEARL, FIREWORK, SKULL_ITEM, STAINED_GLASS_PANE
}

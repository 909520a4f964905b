// Stand-in for the Minecraft server's Bukkit API (1.8 signatures), not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/** A plug-in's main class; the server sets it up from plugin.yml and enables it. */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private FileConfiguration newConfig;

    /** Called by the server when it loads the plug-in. */
    final void init(Server server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name.toLowerCase());
    }

    /** config.yml of the data folder, with the config.yml bundled in the plug-in as defaults. */
    public FileConfiguration getConfig() {
        if (newConfig == null) {
            newConfig = YamlConfiguration.loadConfiguration(configFile());
            InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml");
            if (bundled != null) {
                newConfig.addDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(bundled, StandardCharsets.UTF_8)).getValues(false));
            }
        }
        return newConfig;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            System.err.println("Could not save config to " + configFile() + ": " + e);
        }
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }
}

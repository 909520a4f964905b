// Stand-in for the Minecraft server's Bukkit API (1.8 signatures), not the real server.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/** A command named in a plug-in's plugin.yml, run by the executor the plug-in sets. */
public final class PluginCommand extends Command {
    private CommandExecutor executor;

    protected PluginCommand(String name, Plugin owner) {
        super(name);
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        return executor != null && executor.onCommand(sender, this, commandLabel, args);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}

/*
 * Starts the friends plugin and keeps each player's friend data in a YAML file named after their
 * UUID, inside the userdata folder of the plugin's data folder. Each file holds three string lists
 * of UUIDs: "Friends", "Open requests" (received) and "Open sent requests". Every read or update
 * loads the file fresh, and every update saves it straight back, so nothing is cached between
 * calls and the last save wins. Methods ending in 2 do the same work as their partners but take
 * Player or OfflinePlayer in other positions, so a caller can pass an offline player.
 */
package main;

import commands.friendCommand;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import listener.inventoryListener;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class friends extends JavaPlugin{
    
    /**
     * Only the console message depends on the folder check; enabling goes on either way.
     */
    public void onEnable() {
		if(new File(this.getDataFolder(), "userdata/").exists()) {
	        Bukkit.getConsoleSender().sendMessage("§aFriends");	
		}
		else {
			Bukkit.getConsoleSender().sendMessage("\n §4Error von §c\"Friends\"" + " \n §4Userdata-Ordner nicht gefunden. Bitte erstelle einen Ordner mit dem Namen §c\"userdata\" §4im Ordner dieses Plugins");
		}
		// The config is set up before the command and the listener that read it are registered.
		loadConfig();
        registerCommands();
        registerEvents();
    }	
	
	public void loadConfig() {
		// Copies default values into the loaded config, and saveConfig then writes the merged
		// result to the config file.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
    
	public void registerEvents() {
		// The listener registers itself in its constructor, so no reference to it is kept here.
		new inventoryListener(this);
	}
    
    public void registerCommands() {
        // Requires "friend" to be declared in the plugin description, because getCommand returns
        // null otherwise.
        getCommand("friend").setExecutor(new friendCommand(this));
    }
	
	/**
	 * Adds t to p's list only, so the reverse entry needs a second call with the roles swapped. It
	 * appends without checking, so calling it twice stores the UUID twice.
	 */
	public void addFriend(OfflinePlayer p, Player t) {
		try {
			File file = new File(this.getDataFolder() + "/userdata", p.getUniqueId() + ".yml");
			YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			// getStringList returns an empty list when the key is missing, so the first friend
			// starts a new list.
			List<String> list = cfg.getStringList("Friends");
			list.add(t.getUniqueId().toString());
			cfg.set("Friends", list);
			cfg.save(file);
		} catch (IOException e) {
			// A failed save is only printed, and the caller gets no sign that the write failed.
			e.printStackTrace();
		}
	}
	
	public void addFriend2(Player p, OfflinePlayer t) {
		try {
			File file = new File(this.getDataFolder() + "/userdata", p.getUniqueId() + ".yml");
			YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			List<String> list = cfg.getStringList("Friends");
			list.add(t.getUniqueId().toString());
			cfg.set("Friends", list);
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * List.remove takes out only the first entry equal to the UUID string; if there is none, the
	 * list is saved unchanged.
	 */
	public void removeFriend(OfflinePlayer p, Player t) {
		try {
			File file = new File(this.getDataFolder() + "/userdata", p.getUniqueId() + ".yml");
			YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			List<String> list = cfg.getStringList("Friends");
			list.remove(t.getUniqueId().toString());
			cfg.set("Friends", list);
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void removeFriend2(Player p, OfflinePlayer t) {
		try {
			File file = new File(this.getDataFolder() + "/userdata", p.getUniqueId() + ".yml");
			YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
			List<String> list = cfg.getStringList("Friends");
			list.remove(t.getUniqueId().toString());
			cfg.set("Friends", list);
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns each stored string into a UUID in file order; a malformed entry makes UUID.fromString
	 * throw IllegalArgumentException.
	 */
	public List<UUID> getFriends(Player p) {
		File file = new File(this.getDataFolder() + "/userdata", p.getUniqueId() + ".yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		List<String> list = cfg.getStringList("Friends");
		List<UUID> uuids = new ArrayList<UUID>();
		for(String suuid : list) {
			UUID uuid = UUID.fromString(suuid);
			uuids.add(uuid);
		}
		return uuids;
	}
	
	/**
	 * Looks only in p's file, so swapping the two players can give a different answer.
	 */
	public boolean isFriend(Player p, Player t) {
	    File file = new File(this.getDataFolder() + "/userdata", p.getUniqueId() + ".yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(cfg.getStringList("Friends").contains(t.getUniqueId().toString())) {
			return true;
		}
		else {
			return false;			
		}
	}
	
	public boolean isFriend2(Player p, OfflinePlayer t) {
	    File file = new File(this.getDataFolder() + "/userdata", p.getUniqueId() + ".yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(cfg.getStringList("Friends").contains(t.getUniqueId().toString())) {
			return true;
		}
		else {
			return false;			
		}
	}
	
	/**
	 * Returns true only when the list has exactly 26 entries; 25 or 27 both give false.
	 */
	public boolean hasMaxFriends(Player p) {
	    File file = new File(this.getDataFolder() + "/userdata", p.getUniqueId() + ".yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(cfg.getStringList("Friends").size() == 26) {
			return true;
		}
		else { 
			return false;
		}
	}
	
	public boolean hasMaxFriends2(OfflinePlayer p) {
	    File file = new File(this.getDataFolder() + "/userdata", p.getUniqueId() + ".yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(cfg.getStringList("Friends").size() == 26) {
			return true;
		}
		else { 
			return false;
		}
	}
	
	/**
	 * Stores the request in the receiver's "Open requests", the list that the join message counts
	 * and the request menu shows. A repeated request from the same player is appended again.
	 */
	public void addFriendRequest(Player receiver, Player requester) {
		File file = new File(this.getDataFolder() + "/userdata", receiver.getUniqueId() + ".yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		List<String> list = cfg.getStringList("Open requests");
		list.add(requester.getUniqueId().toString());
		cfg.set("Open requests", list);
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void addFriendRequest2(OfflinePlayer receiver, Player requester) {
		File file = new File(this.getDataFolder() + "/userdata", receiver.getUniqueId() + ".yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		List<String> list = cfg.getStringList("Open requests");
		list.add(requester.getUniqueId().toString());
		cfg.set("Open requests", list);
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes only the first matching entry, so a UUID stored twice leaves one copy behind.
	 */
	public void removeFriendRequest(Player receiver, OfflinePlayer requester) {
		File file = new File(this.getDataFolder() + "/userdata", receiver.getUniqueId() + ".yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		List<String> list = cfg.getStringList("Open requests");
		list.remove(requester.getUniqueId().toString());
		cfg.set("Open requests", list);
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The requester keeps its own "Open sent requests" list apart from the receiver's list, so
	 * both files need updating.
	 */
	public void addSentFriendRequest(Player requester, Player receiver) {
		File file = new File(this.getDataFolder() + "/userdata", requester.getUniqueId() + ".yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		List<String> list = cfg.getStringList("Open sent requests");
		list.add(receiver.getUniqueId().toString());
		cfg.set("Open sent requests", list);
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void addSentFriendRequest2(Player requester, OfflinePlayer receiver) {
		File file = new File(this.getDataFolder() + "/userdata", requester.getUniqueId() + ".yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		List<String> list = cfg.getStringList("Open sent requests");
		list.add(receiver.getUniqueId().toString());
		cfg.set("Open sent requests", list);
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the requester's record of a sent request; the receiver's "Open requests" entry is
	 * handled by removeFriendRequest.
	 */
	public void removeSentFriendRequest(OfflinePlayer requester, Player receiver) {
		File file = new File(this.getDataFolder() + "/userdata", requester.getUniqueId() + ".yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		List<String> list = cfg.getStringList("Open sent requests");
		list.remove(receiver.getUniqueId().toString());
		cfg.set("Open sent requests", list);
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts a pane with damage value 7 and an empty name into every empty slot. For example, a
	 * 27-slot menu with heads in slots 0 to 2 gets 24 panes in slots 3 to 26.
	 */
	public void setGlassToNull(Inventory inv) {		
		int slot = 0;
		for(ItemStack item : inv.getContents()) {
			if(item == null) {
				inv.setItem(slot, new ItemBuilder(Material.STAINED_GLASS_PANE, (short) 7).setName("").build());
			}
			// The counter follows the index in getContents, which matches the slot numbers that
			// setItem uses.
			slot++;
		}
		
	}
}

/*
 * Handles clicks in the plugin's chest menus, blocks damage between friends when the config says
 * so, and reports pending friend requests when a player joins. Menus are told apart only by their
 * titles. The chosen player's name passes from one menu to the next inside the next menu's title.
 * Friend data is read from per-player YAML files under the plugin's userdata folder, and friend or
 * party actions are done by making the player chat a command rather than by changing data here.
 */
package listener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import main.ItemBuilder;
import main.friends;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class inventoryListener implements Listener{
	
	/**
	 * Supplies the data folder, the config, the friend lookup and the pane filler used by every
	 * handler.
	 */
	private friends plugin;
	
	public inventoryListener(friends friendsPlugin) {
		plugin = friendsPlugin;
		// Registering inside the constructor means that creating the object is enough to switch
		// its handlers on.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		// A click outside the window has no item.
		if(e.getCurrentItem() == null) {
			return;
		}
		if(e.getInventory().getName().equalsIgnoreCase("§5§lFreunde")) {
			// Cancelling stops the player from taking or moving items, and each menu branch below
			// does this too.
			e.setCancelled(true);
			if(e.getCurrentItem().getType() == Material.ARROW) {
				// Any non-zero arrow amount opens the request list, which is built fresh from the
				// clicker's "Open requests" UUID strings.
				if(e.getCurrentItem().getAmount() != 0) {
					File file = new File(plugin.getDataFolder() + "/userdata", p.getUniqueId() + ".yml");
					YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
					Inventory inv = Bukkit.createInventory(null, 27, "§5§lOffene Anfragen");
					// Heads go into slots from 0 upward, one per request, in the order the list is
					// stored.
					int slot = 0;
					List<String> list = cfg.getStringList("Open requests");
					for(String uuid : list) {
						// requesters may be offline, so look them up as offline players
						OfflinePlayer t = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
						// Damage value 3 makes the skull item a player head, whose owner and name
						// are then set from the requester.
						ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
						SkullMeta meta = (SkullMeta) item.getItemMeta();
						meta.setOwner(t.getName());
						meta.setDisplayName("§5§l" + t.getName());
						item.setItemMeta(meta);
						inv.setItem(slot, item);
						slot++;
					}
					// Filler panes go in after the heads, so only the slots left empty get one.
					plugin.setGlassToNull(inv);
					p.openInventory(inv);
				}
				else {
					p.closeInventory();
					p.sendMessage("§cDu hast keine offenen Freundschaftsanfragen");
				}
			}
			else if(e.getCurrentItem().getType() == Material.SKULL_ITEM) {
				// The title carries the head's display name after "§5§l-", and the next branch
				// strips that to find the player again.
				Inventory inv = Bukkit.createInventory(null, 27, "§5§l-" + e.getCurrentItem().getItemMeta().getDisplayName());
				// Pane damage 14 is the value checked later to mean removal, so filler panes (7)
				// do nothing when clicked.
				inv.setItem(11, new ItemBuilder(Material.STAINED_GLASS_PANE, (short) 14).setName("§cVon Freundesliste entfernen").build());
				inv.setItem(13, new ItemBuilder(Material.FIREWORK).setName("§5In eine Party einladen").build());
				inv.setItem(15, new ItemBuilder(Material.ENDER_PEARL).setName("§3Zum Freund teleportieren").build());
				plugin.setGlassToNull(inv);
				p.openInventory(inv);
			}
		}
		else if(e.getInventory().getName().contains("§5§l-")) {
			// Deletes every "§5§l" and every "-" in the title, so "§5§l-§5§lSteve" becomes
			// "Steve".
			String name = e.getInventory().getName().replace("§5§l", "").replace("-", "");
			OfflinePlayer t = Bukkit.getOfflinePlayer(name);
			e.setCancelled(true);
			if(e.getCurrentItem().getType() == Material.STAINED_GLASS_PANE && e.getCurrentItem().getDurability() == 14) {
				// The action is sent as a chat command, so the command handler does the work and
				// its own checks.
				p.chat("/friend remove " + t.getName());
				p.closeInventory();
			}
			else if(e.getCurrentItem().getType() == Material.FIREWORK) {
				p.closeInventory();
				p.chat("/party invite " + t.getName());
			}
			else if(e.getCurrentItem().getType() == Material.ENDER_PEARL) {
				p.closeInventory();
				// Teleporting needs the live Player object, which exists only while the friend is
				// online.
				if(t.isOnline()) {
					p.teleport(t.getPlayer());
					p.sendMessage("§5Du wurdest zu §4" + t.getName() + " §5teleportiert");
				}
				else {
					p.sendMessage("§cDieser Spieler ist nicht online");
				}
			}
		}
		else if(e.getInventory().getName().equalsIgnoreCase("§5§lOffene Anfragen")) {
			e.setCancelled(true);
			// Only the requesters' heads open the confirm menu; filler panes and other items do not.
			if(e.getCurrentItem().getType() != Material.SKULL_ITEM) {
				return;
			}
			// The title holds the requester's name without its formatting prefix, for example
			// "§5§lAnfrage - Steve".
			Inventory inv = Bukkit.createInventory(null, 27, "§5§lAnfrage - " + e.getCurrentItem().getItemMeta().getDisplayName().replace("§5§l", ""));
			inv.setItem(11, new ItemBuilder(Material.STAINED_GLASS_PANE, (short) 5).setName("§aAnfrage annehmen").build());
			inv.setItem(15, new ItemBuilder(Material.STAINED_GLASS_PANE, (short) 14).setName("§cAnfrage ablehnen").build());
			plugin.setGlassToNull(inv);
			p.openInventory(inv);
		}
		else if(e.getInventory().getName().contains("§5§lAnfrage - ")) {
			// Removing the fixed prefix leaves only the requester's name for the lookup.
			OfflinePlayer t = Bukkit.getOfflinePlayer(e.getInventory().getName().replace("§5§lAnfrage - ", ""));
			e.setCancelled(true);
			// Only the damage value tells the buttons apart: 5 accepts, 14 declines, and filler
			// panes (7) match neither.
			if(e.getCurrentItem().getDurability() == 5) {
				p.closeInventory();
				p.chat("/friend accept " + t.getName());
			}
			else if(e.getCurrentItem().getDurability() == 14) {
				p.closeInventory();
				p.chat("/friend decline " + t.getName());
			}
		}
	}
	
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		// When the option is true, all damage goes through untouched.
		if(!plugin.getConfig().getBoolean("FriendsCanAttackEachOther")) {
			if(e.getDamager() instanceof Player && e.getEntity() instanceof Player) {
				Player p = (Player) e.getDamager();
				Player t = (Player) e.getEntity();
				// Only the attacker's friend list is checked, not the victim's.
				if(plugin.isFriend(p, t)) {
					e.setCancelled(true);
					p.sendMessage("§5Du kannst deine Freunden keinen Schaden zufügen");
				}
			}
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		File file = new File(plugin.getDataFolder() + "/userdata", p.getUniqueId() + ".yml");
		// The config is loaded before the file may be created below, so a player with no file yet
		// reads no lists and gets a count of 0.
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		
		// The file is only created when the userdata folder exists, because createNewFile does not
		// make parent folders.
		if(new File(plugin.getDataFolder(), "userdata/").exists()) {
			if(!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException exe) {
				    exe.printStackTrace();
				}
			}
			int number = cfg.getStringList("Open requests").size();
			// The count picks the message form: 0, exactly 1, or 2 and more.
			if(number == 0) {
				p.sendMessage("§5Du hast §6keine §5neuen Freundschafsanfragen erhalten während du offline warst");
			}
			else if(number == 1) {
				p.sendMessage("§5Du hast §6" + number + " §5neue Freundschafsanfrage erhalten während du offline warst");
			}
			else if(number >= 2) {
				p.sendMessage("§5Du hast §6" + number + " §5neue Freundschafsanfragen erhalten während du offline warst");
			}
		}
		else if(p.isOp()) {
			// Only operators are told that the folder is missing; other players get no message.
			p.sendMessage("\n §4Error von §c\"Friends\"" + " \n §4Userdata-Ordner nicht gefunden. Bitte erstelle einen Ordner mit dem Namen §c\"userdata\" §4im Ordner dieses Plugins");
		}
	}
	
}

/*
 * Handles the /friend command for players. With no arguments it opens a 27-slot menu of friend
 * heads plus an arrow counting open requests. With one argument it lists friends or prints help,
 * and with two it adds, removes, accepts or declines a friend by name. Each call first needs the
 * plugin's userdata folder and reads the sender's own YAML file, whose "Open requests" and "Open
 * sent requests" lists hold UUID strings used for the pending-request checks. Every stored change
 * is made through two plugin calls, one taking (sender, other) and one taking them swapped.
 */
package commands;

import java.io.File;
import java.util.List;
import java.util.UUID;

import main.ItemBuilder;
import main.friends;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Keeps no state of its own between calls; the plugin instance is its only link to the data folder
 * and the friend bookkeeping.
 */
public class friendCommand implements CommandExecutor{

    private friends plugin;

    /**
     * Takes the main plugin so each command can read its data folder and call its friend-list
     * methods.
     */
    public friendCommand(friends friendsPlugin) {
        this.plugin = friendsPlugin;
    }

    @Override
    public boolean onCommand(CommandSender s, Command cmd, String label, String[] args){
        // Senders that are not players fall to the "must be a player" message at the end, since
        // everything below needs the sender's UUID and an inventory.
        if (s instanceof Player){

            Player p = (Player) s;


            // The whole command depends on this folder existing; if it is missing, the else at the
            // bottom answers with an error instead of running anything.
            if (new File(plugin.getDataFolder(), "userdata/").exists()){
                File file = new File(plugin.getDataFolder()+"/userdata", p.getUniqueId()+".yml");
                // Loaded once per command, before any change, so the request checks below read
                // this in-memory copy; a missing list yields an empty one, so every "contains"
                // check then reads as no request.
                YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);

                if (args.length == 0){

                    // 27 slots give slots 0 to 25 for friend heads and slot 26 for the request
                    // arrow, which fits the limit of 26 friends stated in the messages below.
                    Inventory inv = Bukkit.createInventory(null, 27, "§5§lFreunde");

                    List<UUID> friendList = plugin.getFriends(p);

                    int slot = 0;

                    // Heads fill slots from 0 in the order getFriends returns them; for example,
                    // three friends take slots 0, 1 and 2.
                    for (UUID uuid : friendList){

                        // friends may be offline, so look them up as offline players
                        OfflinePlayer t = Bukkit.getOfflinePlayer(uuid);

                        // Damage value 3 selects the player-head form of SKULL_ITEM, whose skin is
                        // then taken from the owner name set below.
                        ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);

                        SkullMeta meta = (SkullMeta) item.getItemMeta();

                        meta.setOwner(t.getName());

                        meta.setDisplayName("§5§l" + t.getName());

                        item.setItemMeta(meta);

                        inv.setItem(slot, item);

                        slot += 1;

                    }

                    // Set after the heads so slot 26 always holds the arrow; its stack size is the
                    // number of UUIDs in the sender's "Open requests" list, for example two
                    // pending requests give a stack of two.
                    inv.setItem(26, new ItemBuilder(Material.ARROW).setName("§aOffene Freundschafsanfragen").setAmount(cfg.getStringList("Open requests").size()).build());

                    plugin.setGlassToNull(inv);



                    p.openInventory(inv);

                    return true;

                }else if (args.length == 1){

                    // Matches "list" or its short form "l" in any case.
                    if (args[0].equalsIgnoreCase("list") | args[0].equalsIgnoreCase("l")){

                        // Each friend name is appended followed by a line break and the next "- "
                        // prefix, so the text always ends with a bare prefix. With no friends
                        // nothing is appended and the string still equals its start value, which
                        // the check below uses to pick the no-friends message.
                        String names = "§6- §2";

                        int number = 0;



                        for (UUID uuid : plugin.getFriends(p)){


                            // Both branches append the same text, so the counter does not change
                            // the result.
                            if (number != plugin.getFriends(p).size()){

                                names = names + Bukkit.getOfflinePlayer(uuid).getName() + "\n§6- §2";

                            }else {

                                names = names + Bukkit.getOfflinePlayer(uuid).getName() + "\n§6- §2";
                            }

                            number += 1;
                        }

                        if (!(names.equalsIgnoreCase("§6- §2"))){

                            p.sendMessage(names);

                            return true;

                        }else {
                            p.sendMessage("§cDu hast noch keine Freunde :[");
                            return true;
                        }
                    }else if (args[0].equalsIgnoreCase("help")){
                        // This branch and the unknown-word branch below do not return here; they
                        // reach the final return true.
                        p.sendMessage("\n§5/friend §7- §6Öffnet das Freundemenü \n" +
                                "§5/friend add [player] §7- §6Sendet eine Freundschaftsanfrage an einen Spieler \n" +
                                "§5/friend remove [player] §7- §6Entfernt einen Spieler von deiner Freundesliste \n" +
                                "§5/friend accept [player] §7- §6Nimmt die Freundschafsanfrage eines Spielers an \n" +
                                "§5/friend decline [player] §7- §6Lehnt die Freundschafsanfrage eines Spielers ab \n" +
                                "§5/friend list / l §7- §6Zeigt dir eine Liste mit all deinen Freunden");
                    }else {
                        p.sendMessage("\n§5/friend §7- §6Öffnet das Freundemenü \n" +
                                "§5/friend add [player] §7- §6Sendet eine Freundschaftsanfrage an einen Spieler \n" +
                                "§5/friend remove [player] §7- §6Entfernt einen Spieler von deiner Freundesliste \n" +
                                "§5/friend accept [player] §7- §6Nimmt die Freundschafsanfrage eines Spielers an \n" +
                                "§5/friend decline [player] §7- §6Lehnt die Freundschafsanfrage eines Spielers ab \n" +
                                "§5/friend list / l §7- §6Zeigt dir eine Liste mit all deinen Freunden");

                    }

                }else if (args.length == 2){



                    // First scans online players for this exact, case-sensitive name; the result
                    // chooses between the online path, which messages the target, and the offline
                    // path, which only stores the request.
                    if (args[0].equalsIgnoreCase("add")){


                        int online = 0;

                        for (Player player : Bukkit.getOnlinePlayers()){

                            if (player.getName().equals(args[1])){

                                online = 1;
                            }
                        }


                        if (online == 1){

                            // Fetched by name to get the Player object; a null result ends in the
                            // not-online message.
                            Player t = Bukkit.getPlayer(args[1]);
                            if (t != null){
                                // Checks run in order: not self, not already friends, sender under
                                // the limit, target under the limit, no earlier request to this
                                // target. The first one that fails sends its message and stops.
                                if (t != p){
                                    if (!(plugin.isFriend(p, t))){
                                        if (!(plugin.hasMaxFriends(p))){
                                            if (!(plugin.hasMaxFriends(t))){



                                                // A repeat request is detected through the sender's
                                                // own "Open sent requests" list, matched against the
                                                // target's UUID string.
                                                if (!(cfg.getStringList("Open sent requests").contains(t.getUniqueId().toString()))){

                                                    // Builds one chat line whose clickable parts run
                                                    // /friend accept or /friend decline with the
                                                    // sender's name. When the target clicks, this same
                                                    // command runs for the target in the two-argument
                                                    // accept or decline branch.
                                                    TextComponent tc1 = new TextComponent("§5Klicke");
                                                    TextComponent tc2 = new TextComponent();
                                                    tc2.setText(" §a[Annehmen]");
                                                    tc2.setClickEvent( new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/friend accept " + p.getName()) );

                                                    tc2.setHoverEvent( new HoverEvent(HoverEvent.Action.SHOW_TEXT,  new ComponentBuilder("§aZum annehmen klicken").create()));
                                                    TextComponent tc3 = new TextComponent();
                                                    tc3.setText(" §c[Ablehnen]");
                                                    tc3.setClickEvent( new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/friend decline " + p.getName()) );

                                                    tc3.setHoverEvent( new HoverEvent(HoverEvent.Action.SHOW_TEXT,  new ComponentBuilder("§cZum ablehnen klicken").create()));
                                                    tc1.addExtra(tc2);
                                                    tc1.addExtra(" §5um sie anzunehmen oder");
                                                    tc1.addExtra(tc3);
                                                    tc1.addExtra(" §5um sie §5abzulehnen.");

                                                    // The plain notice goes out before the clickable
                                                    // line, so the target sees who sent the request
                                                    // first.
                                                    t.sendMessage("§5Du hast eine Freundschafsanfrage von §4" + p.getName() + " §5bekommen");
                                                    t.spigot().sendMessage(tc1);

                                                    p.sendMessage("§5Du hast eine Freundschafsanfrage an §4" + t.getName() + " §5gesendet");


                                                    // The pending request is stored under the target
                                                    // with the sender second, and the sent record under
                                                    // the sender with the target second. Accept and
                                                    // decline later undo this pair with
                                                    // removeFriendRequest(accepter, sender) and
                                                    // removeSentFriendRequest(sender, accepter).
                                                    plugin.addFriendRequest(t, p);
                                                    plugin.addSentFriendRequest(p, t);
                                                    return true;
                                                }else {
                                                    p.sendMessage("§cDu hast bereits eine Freundschafsanfrage an diesen Spieler gesendet");
                                                    return true;
                                                }
                                            }else {
                                                p.sendMessage("§cDieser Spieler hat das Freundeslimit von 26 Freunden erreicht");
                                                return true;

                                            }
                                        }else {

                                            p.sendMessage("§cDu hast das Freundeslimit von 26 Freunden erreicht");
                                            return true;

                                        }
                                    }else {

                                        p.sendMessage("§cDu bist bereits mit diesem Spieler befreundet");
                                        return true;

                                    }
                                }else {

                                    p.sendMessage("§cDu kannst dir nicht selber eine Freundschafsanfrage senden");
                                    return true;

                                }
                            }else {

                                p.sendMessage("§cDieser Spieler ist nicht online");
                                return true;

                            }
                        }else if (online == 0){



                            // Reached whenever no online name matched exactly, including online
                            // names typed in another case. This path sends the target no message
                            // and uses the plugin's OfflinePlayer variants.
                            OfflinePlayer t = Bukkit.getOfflinePlayer(args[1]);

                            // A name typed in another case than the sender's own still finds the sender.
                            if (t == p){
                                p.sendMessage("§cDu kannst dir nicht selber eine Freundschafsanfrage senden");
                                return true;
                            }

                            if (!(plugin.isFriend2(p, t))){
                                if (!(plugin.hasMaxFriends(p))){
                                    if (!(plugin.hasMaxFriends2(t))){



                                        if (!(cfg.getStringList("Open sent requests").contains(t.getUniqueId().toString()))){

                                            p.sendMessage("§5Du hast eine Freundschafsanfrage an §4" + t.getName() + " §5gesendet");


                                            plugin.addFriendRequest2(t, p);
                                            plugin.addSentFriendRequest2(p, t);
                                            return true;
                                        }else {


                                            p.sendMessage("§cDu hast bereits eine Freundschafsanfrage an diesen Spieler gesendet");
                                            return true;
                                        }
                                    }else {

                                        p.sendMessage("§cDieser Spieler hat das Freundeslimit von 26 Freunden erreicht");
                                        return true;

                                    }
                                }else {

                                    p.sendMessage("§cDu hast das Freundeslimit von 26 Freunden erreicht");
                                    return true;

                                }
                            }else {

                                // No return here; this case reaches the return true just below.
                                p.sendMessage("§cDu bist bereits mit diesem Spieler befreundet");

                            }

                            return true;
                        }

                    }else if (args[0].equalsIgnoreCase("remove")){

                        // The friendship is removed on both sides: removeFriend2 with the sender
                        // first and removeFriend with the other player first. The other player is
                        // told only if online.
                        OfflinePlayer t = Bukkit.getOfflinePlayer(args[1]);

                        if (plugin.isFriend2(p, t)){

                            plugin.removeFriend2(p, t);
                            plugin.removeFriend(t, p);

                            p.sendMessage("§5Du hast §4" + t.getName() + " §5von deiner Freundesliste entfernt");
                            if (t.isOnline()){
                                t.getPlayer().sendMessage("§4" + p.getName() + " §5hat dich von seiner Freundesliste entfernt");
                            }

                        }else {

                            p.sendMessage("§cDu bist nicht mit diesem Spieler befreundet");
                        }

                    }else if (args[0].equalsIgnoreCase("accept")) {

                        // Checks run in order: not already friends, not self, both under the
                        // limit, then a pending request from that player in the sender's "Open
                        // requests". Because the limit checks come first, a full list reports the
                        // limit even when no request exists.
                        OfflinePlayer t = Bukkit.getOfflinePlayer(args[1]);

                        if (!(plugin.isFriend2(p, t))) {

                            if (p != t) {

                                if (!(plugin.hasMaxFriends(p))) {

                                    if (!(plugin.hasMaxFriends2(t))) {


                                        if (cfg.getStringList("Open requests").contains(t.getUniqueId().toString())) {
                                            // Both friend lists are updated before the request
                                            // pair is cleared, so the request records are dropped
                                            // only on this success path.
                                            plugin.addFriend2(p, t);
                                            plugin.addFriend(t, p);


                                            p.sendMessage("§5Du bist jetzt mit §4" + t.getName() + " §5befreundet!");
                                            if (t.isOnline()) {
                                                t.getPlayer().sendMessage("§5Du bist jetzt mit §4" + p.getName() + " §5befreundet!");
                                            }

                                            plugin.removeFriendRequest(p, t);
                                            plugin.removeSentFriendRequest(t, p);
                                        } else {

                                            p.sendMessage("§cDu hast von diesem Spieler keine offenen Freundschafsanfragen");

                                        }
                                    } else {

                                        p.sendMessage("§cDieser Spieler hat das Freundeslimit von 26 Freunden erreicht");

                                    }
                                } else {

                                    p.sendMessage("§cDu hast das Freundeslimit von 26 Freunden erreicht");

                                }
                            } else {

                                p.sendMessage("§cDu kannst keine Freundschafsanfragen von dir selber annehmen");

                            }
                        } else {

                            p.sendMessage("§cDu bist bereits mit diesem Spieler befreundet");


                        }
                }else if(args[0].equalsIgnoreCase("decline")){

                    // Declining checks self first, then friendship, then the pending request. It
                    // has no limit check, so a player at the limit can still decline.
                    OfflinePlayer t = Bukkit.getOfflinePlayer(args[1]);

                    if (t != p){

                        if (!(plugin.isFriend2(p, t))){


                            if (cfg.getStringList("Open requests").contains(t.getUniqueId().toString())){


                                p.sendMessage("§5Du hast die Freundschafsanfrage von §4" + t.getName() + " §5abgelehnt!");
                                if (t.isOnline()){
                                    t.getPlayer().sendMessage("§4" + p.getName() + " §5hat deine Freundschafsanfrage abgelehnt!");
                                }

                                // Clears the same pair of records that add created, with the same
                                // argument order as in accept.
                                plugin.removeFriendRequest(p, t);
                                plugin.removeSentFriendRequest(t, p);

                            }else {

                                p.sendMessage("§cDu hast von diesem Spieler keine offenen Freundschafsanfragen");
                            }

                        }else {

                            p.sendMessage("§cDu bist bereits mit diesem Spieler befreundet");

                        }

                    }else {

                        p.sendMessage("§cDu kannst keine Freundschafsanfragen von dir selber ablehnen");

                    }


                }else {

                    // Any other first word given with a second argument prints help.
                    p.sendMessage("\n§5/friend §7- §6Öffnet das Freundemenü \n" +
                            "§5/friend add [player] §7- §6Sendet eine Freundschaftsanfrage an einen Spieler \n" +
                            "§5/friend remove [player] §7- §6Entfernt einen Spieler von deiner Freundesliste \n" +
                            "§5/friend accept [player] §7- §6Nimmt die Freundschafsanfrage eines Spielers an \n" +
                            "§5/friend decline [player] §7- §6Lehnt die Freundschafsanfrage eines Spielers ab \n" +
                            "§5/friend list / l §7- §6Zeigt dir eine Liste mit all deinen Freunden");

                }
            }else{


                    // Three or more arguments also print help.
                    p.sendMessage("\n§5/friend §7- §6Öffnet das Freundemenü \n" +
                            "§5/friend add [player] §7- §6Sendet eine Freundschaftsanfrage an einen Spieler \n" +
                            "§5/friend remove [player] §7- §6Entfernt einen Spieler von deiner Freundesliste \n" +
                            "§5/friend accept [player] §7- §6Nimmt die Freundschafsanfrage eines Spielers an \n" +
                            "§5/friend decline [player] §7- §6Lehnt die Freundschafsanfrage eines Spielers ab \n" +
                            "§5/friend list / l §7- §6Zeigt dir eine Liste mit all deinen Freunden");

                }

            } else{
                    // Only operators are told to create the userdata folder themselves; other
                    // players are asked to contact an admin.
                    if (p.isOp()){
                        p.sendMessage("\n §4Error von §c\"Friends\" \n §4Userdata-Ordner nicht gefunden. Bitte erstelle einen Ordner mit dem Namen §c\"userdata\" §4im Ordner dieses Plugins");
                    }else {
                        p.sendMessage("\n §4Error von §c\"Friends\" \n §4Userdata-Ordner nicht gefunden.\n§cBitte kontaktiere einen Admin.");
                    }
                }

        }else
        s.sendMessage("§cDu musst ein Spieler sein!");
    // Every branch ends here or returns true earlier, so the server never prints the command's
    // usage text.
    return true;
    }
}

/*
 * Drives the Friends plug-in end to end. Each test builds a StandinServer on a temporary folder,
 * joins players, sends chat commands and menu clicks, then checks chat lines, console text and the
 * per-player YAML files under plugins/Friends/userdata. The helpers share the fields server, data
 * and console, so start must run first in each test. Friendships come from befriend, which uses
 * the add and accept commands. Some states, such as a full friend list or requests waiting at
 * join, are seeded with write instead.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandinPlayer;
import standin.StandinServer;

/** Each job of the plug-in, loaded from plugin.yml into the stand-in server and driven as players do. */
public class FriendsTest {

    /**
     * Help must arrive as this one message. Every line but the last ends in a space before its
     * newline, so any spacing change in the plug-in's output fails the help test.
     */
    private static final String HELP = "\n§5/friend §7- §6Öffnet das Freundemenü \n"
            + "§5/friend add [player] §7- §6Sendet eine Freundschaftsanfrage an einen Spieler \n"
            + "§5/friend remove [player] §7- §6Entfernt einen Spieler von deiner Freundesliste \n"
            + "§5/friend accept [player] §7- §6Nimmt die Freundschafsanfrage eines Spielers an \n"
            + "§5/friend decline [player] §7- §6Lehnt die Freundschafsanfrage eines Spielers ab \n"
            + "§5/friend list / l §7- §6Zeigt dir eine Liste mit all deinen Freunden";

    /**
     * JUnit gives each test a new folder, so userdata files and config.yml from one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Never cleared, so console checks use contains and also see text printed by earlier steps of
     * the same test.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private StandinServer server;
    private File data;

    /**
     * Sets data before the server starts. With userdata true the folder exists before enable; the
     * UTF-8 stream keeps the § codes and umlauts intact for toString("UTF-8").
     */
    private void start(File root, boolean userdata) throws Exception {
        data = new File(root, "plugins/Friends");
        if (userdata) {
            new File(data, "userdata").mkdirs();
        }
        server = new StandinServer(root, new PrintStream(console, true, "UTF-8"));
        server.load(getClass().getClassLoader());
    }

    /**
     * Only friendlyFireFollowsConfig passes its own root, to start a second server with its own
     * config.
     */
    private void start(boolean userdata) throws Exception {
        start(tmp.getRoot(), userdata);
    }

    /**
     * Files are keyed by the UUID string, not the player name.
     */
    private File file(UUID id) {
        return new File(data, "userdata/" + id + ".yml");
    }

    /**
     * Reads the file from disk on every call, so it shows what the plug-in last saved. A missing
     * file or key gives an empty list, which the emptyList assertions rely on.
     */
    private List<String> list(Player p, String key) {
        return YamlConfiguration.loadConfiguration(file(p.getUniqueId())).getStringList(key);
    }

    /**
     * Replaces the whole file with this one key. The UUID comes from getOfflinePlayer, so a file
     * can be seeded before the player joins, and join must then resolve the same name to that
     * UUID.
     */
    private void write(String name, String key, List<String> ids) throws Exception {
        YamlConfiguration cfg = new YamlConfiguration();
        cfg.set(key, ids);
        cfg.save(file(server.getOfflinePlayer(name).getUniqueId()));
    }

    /**
     * Keeps argument order, which matters because list equality is order-sensitive: ids(bob,
     * alice) expects Bob's UUID first.
     */
    private static List<String> ids(Player... players) {
        List<String> ids = new ArrayList<String>();
        for (Player p : players) {
            ids.add(p.getUniqueId().toString());
        }
        return ids;
    }

    /**
     * Needs at least one message, so tests that expect silence check messages.isEmpty instead.
     */
    private static String last(StandinPlayer p) {
        return p.messages.get(p.messages.size() - 1);
    }

    /**
     * Needs an open inventory; tests that expect a closed menu use assertNull on getOpenInventory.
     */
    private static Inventory open(StandinPlayer p) {
        return p.getOpenInventory().getTopInventory();
    }

    /**
     * Add must come before accept, because accept only works on an open request, as
     * acceptMakesBothFriends shows.
     */
    private static void befriend(StandinPlayer a, StandinPlayer b) {
        a.chat("/friend add " + b.getName());
        b.chat("/friend accept " + a.getName());
    }

    /**
     * Data is checked through getDurability, where ItemBuilder's short lands, for example 3 on
     * friend heads and 7 on filler panes.
     */
    private static void assertItem(ItemStack item, Material type, int data, int amount, String name) {
        assertEquals(type, item.getType());
        assertEquals(data, item.getDurability());
        assertEquals(amount, item.getAmount());
        assertEquals(name, item.getItemMeta().getDisplayName());
    }

    /**
     * With no userdata folder, enable must log the warning and still write the single default key.
     * A folder created later, with no restart, is enough for join and the menu to work.
     */
    @Test
    public void enableWarnsWithoutUserdataWritesConfigAndRegisters() throws Exception {
        start(false);
        assertTrue(console.toString("UTF-8").contains("§4Userdata-Ordner nicht gefunden"));
        assertEquals("FriendsCanAttackEachOther: false",
                new String(Files.readAllBytes(new File(data, "config.yml").toPath()), StandardCharsets.UTF_8).trim());
        new File(data, "userdata").mkdir();
        StandinPlayer alice = server.join("Alice", false);
        assertTrue(last(alice).contains("§6keine"));
        alice.chat("/friend");
        assertEquals("§5§lFreunde", open(alice).getName());
    }

    /**
     * Covers the three forms of the join message: none, one request in the singular and two in the
     * plural. Before the folder exists, only Admin, who joined with true, is told about it.
     */
    @Test
    public void joinCreatesFileAndReportsRequests() throws Exception {
        start(false);
        StandinPlayer admin = server.join("Admin", true);
        StandinPlayer bob = server.join("Bob", false);
        assertTrue(last(admin).contains("§4Userdata-Ordner nicht gefunden."));
        assertTrue(bob.messages.isEmpty());
        new File(data, "userdata").mkdir();

        StandinPlayer alice = server.join("Alice", false);
        assertTrue(file(alice.getUniqueId()).isFile());
        assertEquals("§5Du hast §6keine §5neuen Freundschafsanfragen erhalten während du offline warst", last(alice));
        // Seeded before Carl joins, so the count must come from the file at join time.
        write("Carl", "Open requests", ids(bob));
        assertEquals("§5Du hast §61 §5neue Freundschafsanfrage erhalten während du offline warst", last(server.join("Carl", false)));
        write("Dora", "Open requests", ids(bob, alice));
        assertEquals("§5Du hast §62 §5neue Freundschafsanfragen erhalten während du offline warst", last(server.join("Dora", false)));
    }

    /**
     * The request lands in both files at once. Bob also gets clickable chat whose extras hold
     * accept at index 0 and decline at index 2; index 1 is not checked.
     */
    @Test
    public void addToOnlinePlayerStoresRequestAndSendsButtons() throws Exception {
        start(true);
        StandinPlayer alice = server.join("Alice", false);
        StandinPlayer bob = server.join("Bob", false);
        alice.chat("/friend add Bob");
        assertEquals(ids(alice), list(bob, "Open requests"));
        assertEquals(ids(bob), list(alice, "Open sent requests"));
        assertEquals("§5Du hast eine Freundschafsanfrage an §4Bob §5gesendet", last(alice));
        assertTrue(bob.messages.contains("§5Du hast eine Freundschafsanfrage von §4Alice §5bekommen"));
        List<BaseComponent> buttons = bob.components.get(0).getExtra();
        assertEquals("/friend accept Alice", buttons.get(0).getClickEvent().getValue());
        assertEquals("/friend decline Alice", buttons.get(2).getClickEvent().getValue());
    }

    /**
     * Goes through each refusal of add in turn: sending to yourself, a duplicate request, an
     * existing friendship and the friend limit. The limit is 26, which is how many friend heads
     * fit in slots 0 to 25 of the 27-slot menu.
     */
    @Test
    public void addRefusals() throws Exception {
        start(true);
        StandinPlayer alice = server.join("Alice", false);
        StandinPlayer bob = server.join("Bob", false);
        StandinPlayer carl = server.join("Carl", false);
        alice.chat("/friend add Alice");
        assertEquals("§cDu kannst dir nicht selber eine Freundschafsanfrage senden", last(alice));
        alice.chat("/friend add Carl");
        alice.chat("/friend add Carl");
        assertEquals("§cDu hast bereits eine Freundschafsanfrage an diesen Spieler gesendet", last(alice));
        assertEquals(ids(alice), list(carl, "Open requests"));
        befriend(alice, bob);
        alice.chat("/friend add Bob");
        assertEquals("§cDu bist bereits mit diesem Spieler befreundet", last(alice));

        List<String> full = new ArrayList<String>();
        for (int i = 0; i < 26; i++) {
            full.add(UUID.randomUUID().toString());
        }
        // This overwrite also drops Alice's earlier request from Carl's file. The limit then
        // blocks Carl as sender and Bob as sender towards Carl.
        write("Carl", "Friends", full);
        carl.chat("/friend add Bob");
        assertEquals("§cDu hast das Freundeslimit von 26 Freunden erreicht", last(carl));
        bob.chat("/friend add Carl");
        assertEquals("§cDieser Spieler hat das Freundeslimit von 26 Freunden erreicht", last(bob));
    }

    /**
     * A request to a player who has never joined is still stored in both files, and Dora's join
     * reports it from her file.
     */
    @Test
    public void addToOfflinePlayerIsReportedOnJoin() throws Exception {
        start(true);
        StandinPlayer alice = server.join("Alice", false);
        alice.chat("/friend add Dora");
        assertEquals("§5Du hast eine Freundschafsanfrage an §4Dora §5gesendet", last(alice));
        StandinPlayer dora = server.join("Dora", false);
        assertEquals("§5Du hast §61 §5neue Freundschafsanfrage erhalten während du offline warst", last(dora));
        assertEquals(ids(alice), list(dora, "Open requests"));
        assertEquals(ids(dora), list(alice, "Open sent requests"));
    }

    /**
     * Accepting moves the entry from both request lists into both Friends lists. Accepting with no
     * matching request changes nothing.
     */
    @Test
    public void acceptMakesBothFriends() throws Exception {
        start(true);
        StandinPlayer alice = server.join("Alice", false);
        StandinPlayer bob = server.join("Bob", false);
        StandinPlayer carl = server.join("Carl", false);
        befriend(alice, bob);
        assertEquals(ids(bob), list(alice, "Friends"));
        assertEquals(ids(alice), list(bob, "Friends"));
        assertEquals(Collections.emptyList(), list(bob, "Open requests"));
        assertEquals(Collections.emptyList(), list(alice, "Open sent requests"));
        assertEquals("§5Du bist jetzt mit §4Alice §5befreundet!", last(bob));
        assertEquals("§5Du bist jetzt mit §4Bob §5befreundet!", last(alice));
        carl.chat("/friend accept Alice");
        assertEquals("§cDu hast von diesem Spieler keine offenen Freundschafsanfragen", last(carl));
        assertEquals(Collections.emptyList(), list(carl, "Friends"));

        StandinPlayer dora = server.join("Dora", false);
        dora.chat("/friend add Carl");
        // Dora has quit, so accept must still update the requester's file while she is offline.
        server.quit("Dora");
        carl.chat("/friend accept Dora");
        assertEquals(ids(carl), list(dora, "Friends"));
    }

    /**
     * Declining clears both request lists and adds no friend. The Carl part shows the sender's
     * file is cleared even after the sender has quit.
     */
    @Test
    public void declineDropsTheRequest() throws Exception {
        start(true);
        StandinPlayer alice = server.join("Alice", false);
        StandinPlayer bob = server.join("Bob", false);
        alice.chat("/friend add Bob");
        bob.chat("/friend decline Alice");
        assertEquals(Collections.emptyList(), list(bob, "Open requests"));
        assertEquals(Collections.emptyList(), list(alice, "Open sent requests"));
        assertEquals(Collections.emptyList(), list(bob, "Friends"));
        assertEquals("§5Du hast die Freundschafsanfrage von §4Alice §5abgelehnt!", last(bob));
        assertEquals("§4Bob §5hat deine Freundschafsanfrage abgelehnt!", last(alice));

        StandinPlayer carl = server.join("Carl", false);
        carl.chat("/friend add Bob");
        server.quit("Carl");
        bob.chat("/friend decline Carl");
        assertEquals(Collections.emptyList(), list(carl, "Open sent requests"));
    }

    /**
     * Removal clears both Friends lists and messages both players. A second removal is refused,
     * and removing an offline friend still empties that friend's file.
     */
    @Test
    public void removeEndsFriendshipOnBothSides() throws Exception {
        start(true);
        StandinPlayer alice = server.join("Alice", false);
        StandinPlayer bob = server.join("Bob", false);
        befriend(alice, bob);
        alice.chat("/friend remove Bob");
        assertEquals(Collections.emptyList(), list(alice, "Friends"));
        assertEquals(Collections.emptyList(), list(bob, "Friends"));
        assertEquals("§5Du hast §4Bob §5von deiner Freundesliste entfernt", last(alice));
        assertEquals("§4Alice §5hat dich von seiner Freundesliste entfernt", last(bob));
        alice.chat("/friend remove Bob");
        assertEquals("§cDu bist nicht mit diesem Spieler befreundet", last(alice));

        befriend(alice, bob);
        server.quit("Bob");
        alice.chat("/friend remove Bob");
        assertEquals(Collections.emptyList(), list(bob, "Friends"));
    }

    /**
     * The alias l gives the same listing, each friend prefixed "§6- §2", in the order the
     * friendships were made.
     */
    @Test
    public void listNamesFriends() throws Exception {
        start(true);
        StandinPlayer alice = server.join("Alice", false);
        alice.chat("/friend list");
        assertEquals("§cDu hast noch keine Freunde :[", last(alice));
        befriend(alice, server.join("Bob", false));
        befriend(alice, server.join("Carl", false));
        alice.chat("/friend l");
        assertEquals("§6- §2Bob\n§6- §2Carl\n§6- §2", last(alice));
    }

    /**
     * The word help, an unknown word and two or three arguments with an unknown first word all
     * give exactly this one message. Clearing messages first lets the singleton comparison see
     * only this reply, and the command string names any failure.
     */
    @Test
    public void helpForHelpUnknownWordsAndTooManyArguments() throws Exception {
        start(true);
        StandinPlayer alice = server.join("Alice", false);
        for (String command : Arrays.asList("/friend help", "/friend what", "/friend what now", "/friend a b c")) {
            alice.messages.clear();
            alice.chat(command);
            assertEquals(command, Collections.singletonList(HELP), alice.messages);
        }
    }

    /**
     * Friend heads start at slot 0, the request arrow sits in the last slot, 26, and every other
     * slot holds a filler pane, so one friend leaves slots 1 to 25 as panes. Clicking outside the
     * window at -999 gives a null current item and must not make a listener throw, which would
     * show on the console.
     */
    @Test
    public void menuShowsFriendsAndRequestArrow() throws Exception {
        start(true);
        StandinPlayer alice = server.join("Alice", false);
        befriend(alice, server.join("Bob", false));
        server.join("Carl", false).chat("/friend add Alice");
        alice.chat("/friend");
        Inventory inv = open(alice);
        assertEquals("§5§lFreunde", inv.getName());
        assertEquals(27, inv.getSize());
        assertItem(inv.getItem(0), Material.SKULL_ITEM, 3, 1, "§5§lBob");
        assertItem(inv.getItem(26), Material.ARROW, 0, 1, "§aOffene Freundschafsanfragen");
        for (int slot = 1; slot < 26; slot++) {
            assertItem(inv.getItem(slot), Material.STAINED_GLASS_PANE, 7, 1, "");
        }
        alice.click(-999);
        assertFalse(console.toString("UTF-8").contains("Could not pass event"));
    }

    /**
     * With no requests, clicking the arrow closes the menu and sends a message instead. Otherwise
     * the path goes arrow, request list, request view, accept at 11, which closes the menu. In the
     * Carl part, clicking slot 1 leaves the list open, click(0) opens Carl's request, a second
     * click(0) there is expected to return false, and 15 makes Alice issue the decline command.
     */
    @Test
    public void menuRequestsPathAcceptsRequest() throws Exception {
        start(true);
        StandinPlayer alice = server.join("Alice", false);
        StandinPlayer bob = server.join("Bob", false);
        alice.chat("/friend");
        alice.click(26);
        assertNull(alice.getOpenInventory());
        assertEquals("§cDu hast keine offenen Freundschaftsanfragen", last(alice));

        bob.chat("/friend add Alice");
        alice.chat("/friend");
        alice.click(26);
        assertEquals("§5§lOffene Anfragen", open(alice).getName());
        assertItem(open(alice).getItem(0), Material.SKULL_ITEM, 3, 1, "§5§lBob");
        alice.click(0);
        assertEquals("§5§lAnfrage - Bob", open(alice).getName());
        assertItem(open(alice).getItem(11), Material.STAINED_GLASS_PANE, 5, 1, "§aAnfrage annehmen");
        assertItem(open(alice).getItem(15), Material.STAINED_GLASS_PANE, 14, 1, "§cAnfrage ablehnen");
        alice.click(11);
        assertNull(alice.getOpenInventory());
        assertEquals(ids(bob), list(alice, "Friends"));

        server.join("Carl", false).chat("/friend add Alice");
        server.quit("Carl");
        alice.chat("/friend");
        alice.click(26);
        alice.click(1);
        assertEquals("§5§lOffene Anfragen", open(alice).getName());
        alice.click(0);
        assertFalse(alice.click(0));
        alice.click(15);
        assertTrue(console.toString("UTF-8").contains("Alice issued server command: /friend decline Carl"));
    }

    /**
     * The friend view offers teleport at 15, /party invite at 13 and remove at 11, and invite and
     * remove close the menu. The invite is checked only as a command Alice issued; the
     * unknown-command reply shows it is not registered here. An offline friend at 15 gets a
     * not-online message.
     */
    @Test
    public void menuFriendPathTeleportsInvitesAndRemoves() throws Exception {
        start(true);
        StandinPlayer alice = server.join("Alice", false);
        StandinPlayer bob = server.join("Bob", false);
        befriend(alice, bob);
        alice.chat("/friend");
        alice.click(0);
        assertEquals("§5§l-§5§lBob", open(alice).getName());
        alice.click(15);
        assertEquals("§5Du wurdest zu §4Bob §5teleportiert", last(alice));
        assertTrue(console.toString("UTF-8").contains("Alice teleported to 10.0, 64.0, 0.0"));

        alice.chat("/friend");
        alice.click(0);
        alice.click(13);
        assertNull(alice.getOpenInventory());
        assertTrue(console.toString("UTF-8").contains("Alice issued server command: /party invite Bob"));
        assertEquals("Unknown command. Type \"/help\" for help.", last(alice));

        alice.chat("/friend");
        alice.click(0);
        alice.click(11);
        assertNull(alice.getOpenInventory());
        assertEquals(Collections.emptyList(), list(alice, "Friends"));
        assertEquals(Collections.emptyList(), list(bob, "Friends"));

        befriend(alice, bob);
        server.quit("Bob");
        alice.chat("/friend");
        alice.click(0);
        alice.click(15);
        assertEquals("§cDieser Spieler ist nicht online", last(alice));
    }

    /**
     * Between friends a hit returns false and the attacker gets a message; Carl, who is no friend,
     * can be hit. The second server starts with config.yml already set to true, so enable must
     * keep that value rather than write the default false.
     */
    @Test
    public void friendlyFireFollowsConfig() throws Exception {
        start(true);
        StandinPlayer alice = server.join("Alice", false);
        StandinPlayer bob = server.join("Bob", false);
        befriend(alice, bob);
        assertFalse(server.hit(alice, bob));
        assertEquals("§5Du kannst deine Freunden keinen Schaden zufügen", last(alice));
        assertTrue(server.hit(alice, server.join("Carl", false)));

        File root = tmp.newFolder();
        new File(root, "plugins/Friends").mkdirs();
        Files.write(new File(root, "plugins/Friends/config.yml").toPath(), "FriendsCanAttackEachOther: true\n".getBytes(StandardCharsets.UTF_8));
        start(root, true);
        alice = server.join("Alice", false);
        bob = server.join("Bob", false);
        befriend(alice, bob);
        assertTrue(server.hit(alice, bob));
    }

    /**
     * From the console, /friend is refused with a message on the console. Without userdata, Admin,
     * who joined with true, is told to create the folder, while Bob is told to contact an admin.
     */
    @Test
    public void consoleAndMissingUserdataAreRefused() throws Exception {
        start(false);
        server.dispatchCommand(server.getConsoleSender(), "friend");
        assertTrue(console.toString("UTF-8").contains("§cDu musst ein Spieler sein!"));
        StandinPlayer admin = server.join("Admin", true);
        StandinPlayer bob = server.join("Bob", false);
        admin.chat("/friend list");
        assertEquals("\n §4Error von §c\"Friends\" \n §4Userdata-Ordner nicht gefunden. Bitte erstelle einen Ordner mit dem Namen §c\"userdata\" §4im Ordner dieses Plugins", last(admin));
        bob.chat("/friend list");
        assertEquals("\n §4Error von §c\"Friends\" \n §4Userdata-Ordner nicht gefunden.\n§cBitte kontaktiere einen Admin.", last(bob));
    }
}

/*
 * Runs the plugin end to end through ExampleHost. Each test starts from an empty data folder with
 * standard output captured. It sends panel packets or player commands as text lines and reads back
 * the JSON packet lines they print. restart clears the static registries of commands, scripts and
 * packet listeners, then starts the host again on a new server, so whatever a test finds after
 * restart was loaded from disk. The helpers build the create, edit and read-properties packets;
 * edit and properties always address the command with key "0".
 */
package com.meltador.crashcommand;

import static org.junit.jupiter.api.Assertions.*;

import com.meltador.crashcommand.data.CommandData;
import com.meltador.crashcommand.data.Commands;
import com.meltador.crashcommand.data.Scripts;
import com.meltador.crashcore.editor.EditorFile;
import com.meltador.crashcore.editor.EditorFile2;
import com.meltador.crashcore.net.ConnectionClientHandler;
import com.meltador.crashcore.storage.SLAPI;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.ExampleHost;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class MainTest {

	/**
	 * Creator uuid sent with each create request; tests compare the reply's createdby against it.
	 */
	static final String USER = "00000000-0000-0000-0000-000000000001";
	/**
	 * The plugin's data folder under the working directory, where the tests look for
	 * commands/N.dat, scripts/<key> and iddata.dat.
	 */
	static final File FOLDER = new File("plugins/crashcommand");
	/**
	 * Saved so tearDown can hand standard output back after each test redirects it.
	 */
	static final PrintStream STDOUT = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void setUp() throws Exception {
		if (FOLDER.exists()) {
			try (Stream<Path> paths = Files.walk(FOLDER.toPath())) {
				// Deletes in reverse path order so each file goes before its folder, because
				// File.delete fails on a folder that still has entries.
				paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		// Autoflush makes each println reach the buffer at once, before send reads it.
		System.setOut(new PrintStream(out, true));
		restart();
	}

	@AfterEach
	void tearDown() {
		System.setOut(STDOUT);
	}

	/**
	 * The registries are static and outlive a host start in the same JVM. Without clearing them,
	 * addons would hold "crashcommand" twice and the first test's single-element assertion would
	 * fail.
	 */
	static void restart() {
		Commands.commands.clear();
		Commands.idCounter = 0;
		Scripts.scripts.clear();
		Scripts.compiledScripts.clear();
		ConnectionClientHandler.addons.clear();
		ConnectionClientHandler.requestPacketListeners.clear();
		ConnectionClientHandler.infoPacketListeners.clear();
		// Null puts the plugin back in the free version, which the eight-command test relies on.
		com.meltador.crashcore.Main.upgrade = null;
		ExampleHost.start();
	}

	static CommandMap map() {
		return Bukkit.getServer().getCommandMap();
	}

	/** Hands the line to the host and returns what it printed. */
	String send(String line) {
		// Reset first so the returned text holds only this line's output.
		out.reset();
		ExampleHost.handle(line);
		return out.toString();
	}

	/** The info of the packet of that type in what the line printed, or null. */
	JsonObject reply(String line, String type) {
		// Lines that do not start with "{" are script or other output, not packets, and are
		// skipped. The first packet of the wanted type wins.
		for (String s : send(line).split("\n")) {
			if (s.startsWith("{")) {
				JsonObject packet = JsonParser.parseString(s).getAsJsonObject();
				if (packet.get("type").getAsString().equals(type)) {
					return packet.getAsJsonObject("info");
				}
			}
		}
		return null;
	}

	JsonObject create(int id) {
		// The same request creates the command when id is the next free id and otherwise describes
		// an existing one. It returns null when nothing is sent back.
		return reply("request commandinformation {\"id\":\"" + id + "\",\"uuid\":\"" + USER + "\"}", "commandinformation");
	}

	String edit(String... fields) {
		JsonObject info = new JsonObject();
		info.addProperty("uuid", USER);
		// The property edits travel as a JSON string inside info. For edit("name:Other") that
		// string is {"key":"0","data":["name:Other"]}.
		info.addProperty("data", "{\"key\":\"0\",\"data\":" + ConnectionClientHandler.gson.toJson(fields) + "}");
		return send("info commanddataproperties " + info);
	}

	JsonObject properties() {
		return reply("request commanddataproperties {\"data\":\"0\"}", "commanddataproperties");
	}

	@Test
	void startRegistersListenersAndLoadsSavedCommands() throws Exception {
		assertEquals(List.of("crashcommand"), ConnectionClientHandler.addons);
		assertEquals(4, ConnectionClientHandler.requestPacketListeners.size());
		assertEquals(3, ConnectionClientHandler.infoPacketListeners.size());
		create(0);
		restart();
		assertNotNull(map().getCommand("customcommand0"));
		assertEquals("customcommand0", Commands.commands.get(0).data.name);
		assertEquals("customcommand1", create(1).get("name").getAsString());
		Files.writeString(new File(FOLDER, "iddata.dat").toPath(), "unreadable");
		restart();
		assertEquals("customcommand2", create(2).get("name").getAsString());
	}

	@Test
	void listFiltersByNameNewestFirst() {
		create(0);
		create(1);
		create(2);
		edit("name:Other");
		// The search "CUSTOM" matches customcommand1 and customcommand2 but not command 0, renamed
		// to Other. They come newest first (2 before 1), and the create link points at the next
		// id, 3.
		JsonObject list = reply("request customcommandslist {\"sessionid\":7,\"text\":\"CUSTOM\"}", "customcommandslist");
		assertEquals(7, list.get("sessionid").getAsInt());
		assertTrue(list.get("createlink").getAsString().endsWith("/commandinformation/3"));
		JsonArray elements = list.getAsJsonArray("elements");
		assertEquals(2, elements.size());
		assertEquals(2, elements.get(0).getAsJsonObject().get("id").getAsInt());
		assertEquals(1, elements.get(1).getAsJsonObject().get("id").getAsInt());
	}

	@Test
	void createMakesCommandAtNextId() {
		JsonObject info = create(0);
		assertEquals("customcommand0", info.get("name").getAsString());
		assertEquals(USER, info.get("createdby").getAsString());
		assertTrue(new File(FOLDER, "commands/0.dat").exists());
		assertTrue(new File(FOLDER, "scripts/" + info.get("editlink").getAsString()).exists());
		assertNotNull(map().getCommand("customcommand0"));
	}

	@Test
	void createOnlyAtNextIdAndUpToEightInTheFreeVersion() {
		// Id 1 is refused while 0 is still the next id; ids 0 to 7 succeed, then id 8 fails until
		// upgrade is set.
		assertNull(create(1));
		for (int i = 0; i < 8; i++) {
			assertNotNull(create(i));
		}
		assertNull(create(8));
		assertFalse(new File(FOLDER, "commands/8.dat").exists());
		com.meltador.crashcore.Main.upgrade = new Object();
		assertNotNull(create(8));
	}

	@Test
	void showSendsCommandInformation() {
		String script = create(0).get("editlink").getAsString();
		// A second request for id 0 returns the existing command instead of making a new one.
		JsonObject info = create(0);
		assertEquals(0, info.get("id").getAsInt());
		assertEquals(script, info.get("editlink").getAsString());
		assertTrue(info.get("filesize").getAsLong() > 0);
	}

	@Test
	void deleteRemovesDataAndScripts() {
		String script = create(0).get("editlink").getAsString();
		// Deletion is an info packet with type delete, not a request.
		send("info commandinformation {\"type\":\"delete\",\"id\":\"0\"}");
		assertTrue(Commands.commands.isEmpty());
		assertFalse(new File(FOLDER, "commands/0.dat").exists());
		assertFalse(new File(FOLDER, "scripts/" + script).exists());
		assertNull(map().getCommand("customcommand0"));
	}

	@Test
	void openScriptSendsItsNodes() {
		String script = create(0).get("editlink").getAsString();
		JsonObject info = reply("request editorcommands {\"id\":\"" + script + "\"}", "editorcommands");
		assertEquals("[]", info.get("nodes").toString());
		assertEquals(script, info.get("key").getAsString());
		assertEquals("customcommand0", info.get("filename").getAsString());
		assertEquals(0, info.get("infoid").getAsInt());
	}

	@Test
	void saveScriptStoresRecompilesAndMarksModified() throws Exception {
		String script = create(0).get("editlink").getAsString();
		String editor = "00000000-0000-0000-0000-000000000002";
		// A different uuid from the creator, so modifiedby can be told apart from createdby after
		// the reload.
		send("info editorcommands {\"id\":\"" + script + "\",\"uuid\":\"" + editor + "\",\"nodes\":[{\"n\":1}]}");
		// Running the command prints the freshly saved nodes, so the script was recompiled without
		// a restart.
		assertTrue(send("/customcommand0").contains("nodes [{\"n\":1}]"));
		assertEquals("[{\"n\":1}]", ((EditorFile) SLAPI.load(new File(FOLDER, "scripts/" + script))).nodes);
		restart();
		assertEquals(editor, create(0).get("modifiedby").getAsString());
	}

	@Test
	void propertiesSendNameAliasesAndPermission() {
		create(0);
		assertEquals("[{\"key\":\"name\",\"name\":\"Name\",\"type\":1,\"value\":\"customcommand0\"},"
				+ "{\"key\":\"aliases\",\"name\":\"Aliases\",\"type\":3,\"value\":\"\"},"
				+ "{\"key\":\"permission\",\"name\":\"Permission\",\"type\":1,\"value\":\"\"}]", properties().get("data").toString());
	}

	@Test
	void editNormalisesSavesAndRegistersRenamedCommand() {
		create(0);
		// "Hello World" comes back as hello_world, and the reply to the edit already carries the
		// new name.
		assertTrue(edit("name:Hello World", "aliases:hi , hey", "permission:My Perm").contains("\"name\":\"hello_world\""));
		assertTrue(send("/hello_world").startsWith("script execute"));
		// The old name no longer resolves in the command map after the rename.
		assertNull(map().getCommand("customcommand0"));
		restart();
		String data = properties().get("data").toString();
		// After a reload, the aliases "hi , hey" read back as "hi, hey" and the permission "My
		// Perm" as my_perm.
		assertTrue(data.contains("hello_world") && data.contains("\"hi, hey\"") && data.contains("my_perm"));
	}

	@Test
	void aliasesWithoutCommasSplitOnNewLines() {
		create(0);
		// With no comma, " one \n two" splits on the newline and trims to "one, two".
		edit("aliases: one \n two");
		assertTrue(properties().get("data").toString().contains("\"one, two\""));
	}

	@Test
	void badInputGetsNoReplyAndChangesNothing() {
		// None of these print anything: a non-numeric id, a bad uuid, id 3 while 0 is next, an
		// unknown script key and a non-numeric data key. The registries and counter stay empty.
		assertEquals("", send("request commandinformation {\"id\":\"x\",\"uuid\":\"" + USER + "\"}"));
		assertEquals("", send("request commandinformation {\"id\":\"0\",\"uuid\":\"nope\"}"));
		assertEquals("", send("request commandinformation {\"id\":\"3\",\"uuid\":\"" + USER + "\"}"));
		assertEquals("", send("request editorcommands {\"id\":\"nope\"}"));
		assertEquals("", send("request commanddataproperties {\"data\":\"x\"}"));
		assertTrue(Commands.commands.isEmpty());
		assertEquals(0, (int) Commands.idCounter);
	}

	@Test
	void loadUpgradesOldCommandDataAndScripts() throws Exception {
		// Saves a command with no permission set and a plain EditorFile script. After loading, the
		// permission is "", the script is an EditorFile2 and running the command still shows its
		// nodes.
		UUID script = UUID.randomUUID();
		CommandData data = new CommandData();
		data.name = "old";
		data.id = 5;
		data.scripts.add(script);
		SLAPI.save(data, new File(FOLDER, "commands/5.dat"));
		EditorFile file = new EditorFile();
		file.nodes = "[{\"n\":2}]";
		SLAPI.save(file, new File(FOLDER, "scripts/" + script));
		restart();
		assertEquals("", Commands.commands.get(5).data.permission);
		assertNotNull(map().getCommand("old"));
		assertTrue(Scripts.scripts.get(script) instanceof EditorFile2);
		assertTrue(send("/old").contains("nodes [{\"n\":2}]"));
	}

	@Test
	void playerRunsScriptWithArguments() {
		create(0);
		// The player Steve and the arguments [a, b] reach the script's execute event.
		assertTrue(send("/customcommand0 a b").startsWith("script execute [Steve, [a, b]]"));
	}

	@Test
	void otherSenderRunsNoScript() {
		create(0);
		out.reset();
		((PluginCommand) map().getCommand("customcommand0")).execute(new CommandSender() {}, "customcommand0", new String[0]);
		assertEquals("", out.toString());
	}

	@Test
	void tabCompleteRunsScriptAndReturnsSuggestions() {
		create(0);
		// The first line is the script's tabcomplete event with the player, the typed arguments
		// and an empty list. The second is the suggestion list the host prints, here empty.
		assertEquals("script tabcomplete [Steve, [x], []] nodes []\n[]\n", send("tab /customcommand0 x"));
	}

}

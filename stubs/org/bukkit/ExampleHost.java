// The example host (a stand-in, not part of the plugin): plays the game server with one online player and the web panel,
// enables the plugin and drives its real classes. Reads standard input line by line until it ends:
// "request NAME {json}", "info NAME {json}", "/label arg..." (the player types a command) and "tab /label arg...".
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltador.crashcommand.Main;
import com.meltador.crashcore.net.ConnectionClientHandler;

public class ExampleHost {

	public static Player player;

	public static void main(String[] args) throws Exception {
		start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			handle(line);
		}
	}

	public static void start() {
		Server server = new Server();
		player = new Player("Steve");
		server.players.add(player);
		Bukkit.setServer(server);
		Main plugin = new Main();
		plugin.onLoad();
		plugin.onEnable();
	}

	public static void handle(String line) {
		String[] parts = line.split(" ", 3);
		if (parts[0].equals("request") || parts[0].equals("info")) {
			JsonObject packet = new JsonObject();
			packet.add("info", JsonParser.parseString(parts[2]));
			if (parts[0].equals("request")) {
				ConnectionClientHandler.requestPacketListeners.get(parts[1]).onPacket(null, packet);
			} else {
				ConnectionClientHandler.infoPacketListeners.get(parts[1]).onPacket(null, packet);
			}
		} else if (line.startsWith("/") || line.startsWith("tab /")) {
			boolean tab = line.startsWith("tab");
			String[] words = line.substring(tab ? 5 : 1).split(" ");
			String[] args = Arrays.copyOfRange(words, 1, words.length);
			PluginCommand command = (PluginCommand) Bukkit.getServer().getCommandMap().getCommand(words[0]);
			if (command == null) {
				System.out.println("Unknown command: " + words[0]);
			} else if (tab) {
				System.out.println(command.tabComplete(player, words[0], args));
			} else {
				command.execute(player, words[0], args);
			}
		}
	}

}

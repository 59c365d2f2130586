/*
 * Loads the command addon and connects it to the core's packet channel. On enable it loads stored
 * commands and scripts, then registers JSON listeners. Request listeners read the packet's "info"
 * object and reply through sendInfoPacket. Info listeners apply deletes, script edits and property
 * edits, saving them at once. All handlers share the static maps in Commands and Scripts, and an
 * unparsable id or UUID makes a handler return without a reply.
 */
package com.meltador.crashcommand;

import com.meltador.crashcommand.data.Command;
import com.meltador.crashcommand.data.Commands;
import com.meltador.crashcommand.data.ScriptFunctions;
import com.meltador.crashcommand.data.Scripts;
import com.meltador.crashcore.editor.EditorFile;
import com.meltador.crashcore.editor.EditorFile2;
import com.meltador.crashcore.net.ConnectionClientHandler;
import com.meltador.crashcore.net.InfoPacketListener;
import com.meltador.crashcore.net.RequestPacketListener;
import com.meltador.crashcore.script.CustomNodes;
import com.meltador.crashcore.utilities.VersionChecker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.netty.channel.ChannelHandlerContext;

import java.io.File;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public static Main INSTANCE;
	
	@Override
	public void onLoad() {
		// Added in onLoad, so the addon is listed before onEnable registers any listener.
		ConnectionClientHandler.addons.add("crashcommand");
	}
	
	@Override
	public void onEnable() {
		VersionChecker.checkVersion("CrashCommand", "7", "0.1.3 BETA");

		// Set before any load call, because Commands, Scripts and Command all find their data
		// folders through INSTANCE.
		INSTANCE = this;
		
		ScriptFunctions.load();
		
		// Commands load before scripts, which works because each command's executor fetches its
		// compiled script only when it runs.
		Commands.load();
		
		Scripts.load();
		
		// Answers a name search with a single page of matching commands. The create link ends in
		// the current idCounter, an id that Commands.getCommand treats as a request to create a
		// new command.
		ConnectionClientHandler.requestPacketListeners.put("customcommandslist", new RequestPacketListener("customcommandslist") {

			@Override
			public void onPacket(ChannelHandlerContext ctx, JsonObject packet) {
				
				final JsonObject data = packet.get("info").getAsJsonObject();
				
				final JsonObject json = new JsonObject();
				json.addProperty("page", 1);
				json.addProperty("maxpage", 1);
				json.addProperty("sessionid", data.get("sessionid").getAsInt());
				json.addProperty("createlink", "/crashpanel/network/" + ConnectionClientHandler.networkID + "/serverdata/" + ConnectionClientHandler.serverID + "/commandinformation/" + Commands.idCounter);
				final JsonArray elements = new JsonArray();
				
				final String name = data.get("text").getAsString();
				
				List<Command> list = new ArrayList<>(Commands.commands.values());
				// Sorts by id descending so the newest commands come first; ids 1, 3, 2 give 3, 2,
				// 1.
				list.sort((a, b) -> Integer.compare(b.data.id, a.data.id));
				for (Command command : list) {
					// Case-insensitive substring match; an empty search text matches every
					// command.
					if (command.data.name.toLowerCase().contains(name.toLowerCase())) {
						JsonObject element = new JsonObject();
						element.addProperty("name", command.data.name);
						element.addProperty("id", command.data.id);
						element.addProperty("image", "/images/crashcommand/CommandBlock.webp");
						element.addProperty("link", "/crashpanel/network/" + ConnectionClientHandler.networkID + "/serverdata/" + ConnectionClientHandler.serverID + "/commandinformation/" + command.data.id);
						elements.add(element);
					}
				}
				
				json.add("elements", elements);
				
				ConnectionClientHandler.sendInfoPacket("customcommandslist", json);
			}
			
		});
		// NumberFormatException is an IllegalArgumentException, so a non-numeric id or a malformed
		// uuid both end the request silently.
		ConnectionClientHandler.requestPacketListeners.put("commandinformation", new RequestPacketListener("commandinformation") {

			@Override
			public void onPacket(ChannelHandlerContext ctx, JsonObject packet) {
				
				final JsonObject data = packet.get("info").getAsJsonObject();
				
				int id;
				UUID uuid;
				try {
					id = Integer.parseInt(data.get("id").getAsString());
					uuid = UUID.fromString(data.get("uuid").getAsString());
				} catch (IllegalArgumentException e) {
					return;
				}
				
				// May create the command: when id equals idCounter, getCommand builds and saves a
				// new one owned by uuid.
				Command command = Commands.getCommand(id, uuid);
				
				if (command != null) {
					JsonObject json = new JsonObject();
					json.addProperty("name", command.data.name);
					json.addProperty("key", command.data.id);
					json.addProperty("id", command.data.id);
					json.addProperty("createdon", command.data.createdOn);
					json.addProperty("createdby", command.data.createdBy.toString());
					json.addProperty("modifiedon", command.data.modifiedOn);
					json.addProperty("modifiedby", command.data.modifiedBy.toString());
					// Size is the command's data file plus its first script file; File.length
					// gives 0 for a file that does not exist.
					json.addProperty("filesize", new File(Main.INSTANCE.getDataFolder(), "commands/" + command.data.id + ".dat").length() + new File(Main.INSTANCE.getDataFolder(), "scripts/" + command.data.scripts.get(0).toString()).length());
					// The first script's UUID is the key that the editorcommands request handler
					// expects.
					json.addProperty("editlink", command.data.scripts.get(0).toString());
					ConnectionClientHandler.sendInfoPacket("commandinformation", json);
				}
				
			}
			
		});
		ConnectionClientHandler.infoPacketListeners.put("commandinformation", new InfoPacketListener("commandinformation") {

			@Override
			public void onPacket(ChannelHandlerContext ctx, JsonObject packet) {
				final JsonObject data = packet.get("info").getAsJsonObject();
				
				String type = data.get("type").getAsString();
				
				int id;
				try {
					id = Integer.parseInt(data.get("id").getAsString());
				} catch (IllegalArgumentException e) {
					return;
				}
				
				if (type.equals("delete")) {
					// Taken out of the map first so later lookups miss it; remove then deletes its
					// files and scripts and unregisters it.
					Command command = Commands.commands.remove(id);
					if (command != null) {
						command.remove();
					}
				}
			}
			
		});
		
		// Opens a script in the editor: the id is a script UUID, and a reply goes out only if that
		// script is cached and some command lists it.
		ConnectionClientHandler.requestPacketListeners.put("editorcommands", new RequestPacketListener("editorcommands") {

			@Override
			public void onPacket(ChannelHandlerContext ctx, JsonObject packet) {
				final JsonObject data = packet.get("info").getAsJsonObject();
				
				String key = data.get("id").getAsString();
				
				UUID uuid;
				try {
					uuid = UUID.fromString(key);
				} catch (IllegalArgumentException e) {
					return;
				}
				
				final EditorFile file = Scripts.scripts.get(uuid);
				
				if (file != null) {
					Command item = null;
					// The first command whose script list holds the UUID supplies the file name
					// and info id.
					for (Command c : Commands.commands.values()) {
						if (c.data.scripts.contains(uuid)) {
							item = c;
							break;
						}
					}
					
					if (item != null) {
						JsonObject json = file.serialize();
						json.addProperty("key", key);
						json.addProperty("filename", item.data.name);
						json.addProperty("infoid", item.data.id);
						CustomNodes.addCustomNodes(json);
						ConnectionClientHandler.sendInfoPacket("editorcommands", json);
					}
				}
			}
			
		});
		// Stamps the owning command, if any, with the editor's uuid and the current epoch second
		// and saves it, then stores the script.
		ConnectionClientHandler.infoPacketListeners.put("editorcommands", new InfoPacketListener("editorcommands") {

			@Override
			public void onPacket(ChannelHandlerContext ctx, JsonObject packet) {
				final JsonObject data = packet.get("info").getAsJsonObject();
				
				String key = data.get("id").getAsString();
				
				UUID uuid;
				try {
					uuid = UUID.fromString(key);
				} catch (IllegalArgumentException e) {
					return;
				}
				
				final EditorFile file = Scripts.scripts.get(uuid);
				
				if (file != null) {
					for (Command c : Commands.commands.values()) {
						if (c.data.scripts.contains(uuid)) {
							c.data.modifiedBy = UUID.fromString(data.get("uuid").getAsString());
							c.data.modifiedOn = Instant.now().getEpochSecond();
							c.save();
							break;
						}
					}
					// Runs whenever the script is cached, even with no owning command;
					// Scripts.save also recompiles it, so the next run uses the edit.
					Scripts.save(uuid, EditorFile2.deserialize(data));
				}
			}
			
		});
		
		// The command id arrives as a string under "data". Name and permission are sent with type
		// 1, aliases with type 3.
		ConnectionClientHandler.requestPacketListeners.put("commanddataproperties", new RequestPacketListener("commanddataproperties") {

			@Override
			public void onPacket(ChannelHandlerContext ctx, JsonObject packet) {
				final JsonObject data = packet.get("info").getAsJsonObject();
				
				int id;
				try {
					id = Integer.parseInt(data.get("data").getAsString());
				} catch (IllegalArgumentException e) {
					return;
				}
				
				Command command = Commands.commands.get(id);
				
				if (command != null) {
					JsonObject json = new JsonObject();
					json.addProperty("key", id + "");
					JsonArray datas = new JsonArray();
					datas.add(getField("name", "Name", 1, command.data.name));
					
					StringBuilder builder = new StringBuilder();
					// Joins aliases with ", " and no trailing separator; ["a", "b"] gives "a, b",
					// and an empty list gives an empty string.
					boolean b = false;
					for (String s : command.data.aliases) {
						if (b) {
							builder.append(", ");
						}
						b = true;
						builder.append(s);
					}
					datas.add(getField("aliases", "Aliases", 3, builder.toString()));
					
					datas.add(getField("permission", "Permission", 1, command.data.permission));
					json.add("data", datas);
					ConnectionClientHandler.sendInfoPacket("commanddataproperties", json);
				}
			}

			public JsonObject getField(String key, String name, int type, String value) {
				JsonObject p = new JsonObject();
				p.addProperty("key", key);
				p.addProperty("name", name);
				p.addProperty("type", type);
				p.addProperty("value", value);
				return p;
			}
		});
		ConnectionClientHandler.infoPacketListeners.put("commanddataproperties", new InfoPacketListener("commanddataproperties") {

			@Override
			public void onPacket(ChannelHandlerContext ctx, JsonObject packet) {
				// The "data" field is itself a JSON string, so it is parsed again to get the key
				// and the list of changes.
				JsonObject json = ConnectionClientHandler.gson.fromJson(packet.get("info").getAsJsonObject().get("data").getAsString(), JsonObject.class);
				
				int id;
				try {
					id = Integer.parseInt(json.get("key").getAsString());
				} catch (IllegalArgumentException e) {
					return;
				}
				
				Command command = Commands.commands.get(id);
				
				if (command != null) {
					command.data.modifiedBy = UUID.fromString(packet.get("info").getAsJsonObject().get("uuid").getAsString());
					command.data.modifiedOn = Instant.now().getEpochSecond();
					// Kept so a rename can unregister the command under its previous name.
					String oldName = command.data.name;
					for (JsonElement el : json.get("data").getAsJsonArray()) {
						String e = el.getAsString();
						// Each entry is "key:value" split at the first colon, so "name:My Cmd"
						// gives key name and value "My Cmd".
						int symb = e.indexOf(':');
						String key = e.substring(0, symb);
						String value = e.substring(symb + 1, e.length());
						switch (key) {
						case "permission":
							// Stored lowercase with spaces turned into underscores; "Admin Use"
							// becomes "admin_use", and names get the same treatment.
							command.data.permission = value.toLowerCase().replace(" ", "_");
							break;
						case "aliases":
							// Replaces the whole alias list. Text with any comma is split on
							// commas, otherwise on newlines; blank parts are dropped and the rest
							// stripped, so "a, b,,c" gives a, b and c.
							command.data.aliases = new ArrayList<>();
							for (String s : (value.contains(",")) ? value.split(",") : value.split("\n")) {
								if (!s.isBlank()) {
									command.data.aliases.add(s.strip());
								}
							}
							break;
						case "name":
							command.data.name = value.toLowerCase().replace(" ", "_");
							break;
						}
					}
					// Only a rename re-registers here: initialize drops the old name and registers
					// the new one with the current aliases and permission.
					if (!oldName.equals(command.data.name)) {
						command.initialize(oldName);
					}
					command.save();
					//Update information page
					JsonObject json2 = new JsonObject();
					json2.addProperty("name", command.data.name);
					json2.addProperty("key", command.data.id);
					json2.addProperty("id", command.data.id);
					json2.addProperty("createdon", command.data.createdOn);
					json2.addProperty("createdby", command.data.createdBy.toString());
					json2.addProperty("modifiedon", command.data.modifiedOn);
					json2.addProperty("modifiedby", command.data.modifiedBy.toString());
					json2.addProperty("filesize", new File(Main.INSTANCE.getDataFolder(), "commands/" + command.data.id + ".dat").length() + new File(Main.INSTANCE.getDataFolder(), "scripts/" + command.data.scripts.get(0).toString()).length());
					json2.addProperty("editlink", command.data.scripts.get(0).toString());
					// Sent under "commandinformation" with the same fields as that request's
					// reply.
					ConnectionClientHandler.sendInfoPacket("commandinformation", json2);
				}
			}
			
		});
	}
	
}

// Stand-in for the core plugin's link to the web panel: the addons, the panel's packet listeners by packet name, and
// sendInfoPacket, which writes each packet to the panel as one JSON line on standard output.
package com.meltador.crashcore.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class ConnectionClientHandler {

	public static List<String> addons = new ArrayList<>();
	public static HashMap<String, RequestPacketListener> requestPacketListeners = new HashMap<>();
	public static HashMap<String, InfoPacketListener> infoPacketListeners = new HashMap<>();
	public static int networkID = 0;
	public static int serverID = 0;
	public static Gson gson = new Gson();

	public static void sendInfoPacket(String type, JsonObject info) {
		JsonObject packet = new JsonObject();
		packet.addProperty("type", type);
		packet.add("info", info);
		System.out.println(gson.toJson(packet));
	}

}

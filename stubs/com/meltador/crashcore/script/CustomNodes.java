// Plain stand-in for the core plugin's custom editor nodes: the node-script engine is not rebuilt, so it has none to add.
package com.meltador.crashcore.script;

import com.google.gson.JsonObject;

public class CustomNodes {

	public static void addCustomNodes(JsonObject json) {
	}

}

// Stand-in for the core plugin's script file: keeps the node graph that the editor sends, as JSON text, and gives it back.
package com.meltador.crashcore.editor;

import java.io.Serializable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class EditorFile implements Serializable {

	private static final long serialVersionUID = 1L;

	public String nodes = "[]";

	public JsonObject serialize() {
		JsonObject json = new JsonObject();
		json.add("nodes", JsonParser.parseString(nodes));
		return json;
	}

}

// Stand-in for the core plugin's current script file: made from the editor's packet.
package com.meltador.crashcore.editor;

import com.google.gson.JsonObject;

public class EditorFile2 extends EditorFile {

	private static final long serialVersionUID = 1L;

	public static EditorFile2 deserialize(JsonObject json) {
		EditorFile2 file = new EditorFile2();
		file.nodes = json.get("nodes").toString();
		return file;
	}

}

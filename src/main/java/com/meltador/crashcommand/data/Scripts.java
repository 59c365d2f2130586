/*
 * Caches editor files and their compiled scripts by UUID, with each file stored as scripts/<uuid>.
 * load fills both maps from disk, save updates both and rewrites the file, and remove clears both
 * and deletes it.
 */
package com.meltador.crashcommand.data;

import com.meltador.crashcommand.Main;
import com.meltador.crashcore.editor.EditorFile;
import com.meltador.crashcore.editor.EditorFile2;
import com.meltador.crashcore.script.CompiledScript;
import com.meltador.crashcore.script.CompiledScriptRules;
import com.meltador.crashcore.storage.SLAPI;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class Scripts {

	public static HashMap<UUID, EditorFile> scripts = new HashMap<>();
	
	public static HashMap<UUID, CompiledScript> compiledScripts = new HashMap<>();
	
	public static CompiledScriptRules scriptRules = new CompiledScriptRules();
	
	static {
		scriptRules.listeners.add("execute");
		scriptRules.listeners.add("tabcomplete");
	}
	
	/**
	 * Never returns null: an unknown UUID yields NULL_SCRIPT.
	 */
	public static CompiledScript getCompiledScript(UUID uuid) {
		CompiledScript script = Scripts.compiledScripts.get(uuid);
		if (script == null) {
			script = CompiledScript.NULL_SCRIPT;
		}
		return script;
	}
	
	public static void load() {
		File folder = new File(Main.INSTANCE.getDataFolder(), "scripts");
		
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		for (File file : folder.listFiles()) {
			try {
				EditorFile editorFile = (EditorFile) SLAPI.load(file);
				// Older editor files are upgraded by copying their nodes into a new EditorFile2.
				if (!(editorFile instanceof EditorFile2)) {
					EditorFile newFile = new EditorFile2();
					newFile.nodes = editorFile.nodes;
					editorFile = newFile;
				}
				// The file name must be a UUID; any other name throws, is printed and leaves that
				// file uncached.
				UUID uuid = UUID.fromString(file.getName());
				Scripts.scripts.put(uuid, editorFile);
				Scripts.compiledScripts.put(uuid, new CompiledScript(Scripts.scriptRules, editorFile));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void save(UUID uuid, EditorFile editorFile) {
		File folder = new File(Main.INSTANCE.getDataFolder(), "scripts");
		
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		Scripts.scripts.put(uuid, editorFile);
		// An existing compiled script object is updated rather than replaced; a new one is made
		// only on the first save.
		CompiledScript compiledScript = Scripts.compiledScripts.get(uuid);
		if (compiledScript == null) {
			Scripts.compiledScripts.put(uuid, new CompiledScript(Scripts.scriptRules, editorFile));
		} else {
			compiledScript.update(Scripts.scriptRules, editorFile);
		}
		
		try {
			SLAPI.save(editorFile, new File(folder, uuid.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void remove(UUID uuid) {
		// Cache entries go first, so the script stops running even if deleting the file fails.
		Scripts.scripts.remove(uuid);
		Scripts.compiledScripts.remove(uuid);
		File folder = new File(Main.INSTANCE.getDataFolder(), "scripts");
		
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		try {
			new File(folder, uuid.toString()).delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

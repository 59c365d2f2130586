// Plain stand-in for the core plugin's compiled node script: the node-script engine is not rebuilt. run prints one line
// with the event, its arguments and the script's nodes when the rules list that event.
package com.meltador.crashcore.script;

import java.util.Arrays;

import com.meltador.crashcore.editor.EditorFile;

public class CompiledScript {

	public static final CompiledScript NULL_SCRIPT = new CompiledScript(new CompiledScriptRules(), new EditorFile());

	private CompiledScriptRules rules;
	private EditorFile file;

	public CompiledScript(CompiledScriptRules rules, EditorFile file) {
		update(rules, file);
	}

	public void update(CompiledScriptRules rules, EditorFile file) {
		this.rules = rules;
		this.file = file;
	}

	public void run(String event, Object[] args) {
		if (rules.listeners.contains(event)) {
			System.out.println("script " + event + " " + Arrays.deepToString(args) + " nodes " + file.nodes);
		}
	}

}

// Stand-in for the core plugin's script rules: the events that a script may listen to.
package com.meltador.crashcore.script;

import java.util.ArrayList;
import java.util.List;

public class CompiledScriptRules {

	public List<String> listeners = new ArrayList<>();

}

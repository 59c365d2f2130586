// Stand-in for the Bukkit API's plugin.
package org.bukkit.plugin;

public interface Plugin {
}

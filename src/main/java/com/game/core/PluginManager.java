/*
 * Keeps plugins in registration order with duplicates kept, and the wrapper reads the list
 * directly. Lookup returns a new list, which is empty when nothing matches and includes subclass
 * instances.
 */
package com.game.core;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    final List<IPlugin> plugins = new ArrayList<>();

    public void registerPlugin(IPlugin plugin) {
        plugins.add(plugin);
    }

    public List<IPlugin> findPluginByClass(Class<?> pluginClass) {
        List<IPlugin> found = new ArrayList<>();
        for (IPlugin plugin : plugins) {
            if (pluginClass.isInstance(plugin)) {
                found.add(plugin);
            }
        }
        return found;
    }
}

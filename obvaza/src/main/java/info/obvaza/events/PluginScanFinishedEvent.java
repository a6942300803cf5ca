/*
 * Event carrying a raw HashMap; getPlugins returns the same map, and callers must cast its keys
 * and values themselves.
 */
package info.obvaza.events;

import java.util.EventObject;
import java.util.HashMap;

/**
 * A plugin scan finished; carries the loaded plugins, each sheet mapped to its list of plugins.
 */
public class PluginScanFinishedEvent extends EventObject {
  HashMap plugins;

  public PluginScanFinishedEvent(Object source, HashMap plugins) {
    super(source);
    this.plugins = plugins;
  }

  public HashMap getPlugins() {
    return plugins;
  }
}

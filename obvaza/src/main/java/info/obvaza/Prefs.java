/*
 * Stored with Java serialization in prefs.ser, so it and PluginInfoSheet must stay Serializable. A
 * saved file that no longer deserializes is replaced by empty Prefs when loaded.
 */
package info.obvaza;

import info.obvaza.pluginstuff.PluginInfoSheet;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's settings, saved when ObvaZa closes and loaded at start: the selected plugin and leaf,
 * and the names (without version) of the inactive plugins.
 */
public class Prefs implements Serializable {
  public PluginInfoSheet pluginInfoSheet;
  public String selectedNodeName;
  public ArrayList<String> InActivePlugins = new ArrayList<String>();
}

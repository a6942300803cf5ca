/*
 * Event pairing a plugin's sheet with a sub-plugin name. Both are kept exactly as passed in, so a
 * receiver must accept null for either one.
 */
package info.obvaza.events;

import info.obvaza.pluginstuff.PluginInfoSheet;

import java.util.EventObject;

/**
 * A plugin was selected; carries its sheet and the selected sub-plugin's name, both may be null.
 */
public class PluginSelectionEvent extends EventObject {
  PluginInfoSheet sheet;
  String subPlugin;

  public PluginSelectionEvent(Object source, PluginInfoSheet sheet, String subPlugin) {
    super(source);
    this.sheet = sheet;
    this.subPlugin = subPlugin;
  }

  public PluginInfoSheet getSheet() {
    return sheet;
  }

  public String getSubPlugin() {
    return subPlugin;
  }
}

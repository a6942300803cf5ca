/*
 * Event holding one sheet for both adding and removing; it does not record which of the two
 * happened.
 */
package info.obvaza.events;

import info.obvaza.pluginstuff.PluginInfoSheet;

import java.util.EventObject;

/**
 * A plugin was added or removed; carries its sheet.
 */
public class PluginStructureChangeEvent extends EventObject {
  PluginInfoSheet sheet;

  public PluginStructureChangeEvent(Object source, PluginInfoSheet sheet) {
    super(source);
    this.sheet = sheet;
  }

  public PluginInfoSheet getSheet() {
    return sheet;
  }
}

/*
 * Tabbed pane tied to one plugin info sheet; it returns the sheet on request and uses the sheet's
 * name as its text.
 */
package info.obvaza.gui;

import info.obvaza.pluginstuff.PluginInfoSheet;

import javax.swing.JTabbedPane;

public class OutputTabbedPane extends JTabbedPane{
  private PluginInfoSheet sheet = null;
   
  public OutputTabbedPane(PluginInfoSheet sheet) {
    this.sheet = sheet;
  }
  
  public PluginInfoSheet getSheet() {
    return sheet;
  }
  
  public String toString() {
    return sheet.getName();
  }
}

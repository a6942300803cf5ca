/*
 * Tree node holding a plugin info sheet. The sheet's name is read once at construction and serves
 * as the node's user object and displayed text, so later renames don't show.
 */
package info.obvaza.gui;

import info.obvaza.pluginstuff.PluginInfoSheet;

import javax.swing.tree.DefaultMutableTreeNode;

public class SheetedMutableTreeNode extends DefaultMutableTreeNode {
  PluginInfoSheet sheet;
  String name;
  
  public SheetedMutableTreeNode(PluginInfoSheet sheet) {

    super(sheet.getName());

    name = sheet.getName();
    this.sheet = sheet;
  }
  
  public String getName() {
    return name;
  }
  
  public PluginInfoSheet getInfoSheet() {
    return sheet;
  }
  
  public String toString() {
    return name;
  }
}

/*
 * Tabbed pane whose toString returns the name given at construction, possibly null.
 */
package info.obvaza.gui;

import javax.swing.JTabbedPane;

public class NamedTabbedPane extends JTabbedPane{

  private String name = null;

  public NamedTabbedPane(String name) {
    this.name = name;
  }
  
  public String toString() {
    return name;
  }
}

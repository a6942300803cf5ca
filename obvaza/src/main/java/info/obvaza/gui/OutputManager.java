/*
 * Rebuilds the whole output area on every show call. The PluginManager's list for the sheet
 * becomes one tab per plugin, titled by the plugin's toString, and a null list shows
 * NoPluginsPanel instead. The constructor calls show(null) so that the area has content from the
 * start.
 */
package info.obvaza.gui;

import info.obvaza.Plugin;
import info.obvaza.pluginstuff.PluginInfoSheet;
import info.obvaza.pluginstuff.PluginManager;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The output area: the panels of the selected plugin file's plugins, one tab each, or
 * NoPluginsPanel when no loaded plugin is selected.
 */
public class OutputManager extends JPanel {
  PluginManager pluginManager;

  public OutputManager(PluginManager pluginManager) {
    super(new BorderLayout());
    this.pluginManager = pluginManager;
    show(null);
  }

  public void show(PluginInfoSheet sheet) {
    show(sheet, null);
  }

  /**
   * Shows the sheet's plugins with the tab of the given name selected, the first one when no tab
   * has that name.
   */
  public void show(PluginInfoSheet sheet, String name) {
    ArrayList plugins = pluginManager.getPlugin(sheet);
    // Old content is removed first, so each call replaces the previous tab pane instead of
    // stacking a new one beside it.
    removeAll();
    if (plugins == null) {
      add(new NoPluginsPanel());
    } else {
      OutputTabbedPane pane = new OutputTabbedPane(sheet);
      for (int i = 0; i < plugins.size(); i++) {
        // Every element is cast to Plugin, so any other object in the list throws
        // ClassCastException.
        Plugin plugin = (Plugin) plugins.get(i);
        pane.addTab(plugin.toString(), plugin.getComponent());
      }
      int selected = pane.indexOfTab(name);
      // If no tab has that name, the selection stays where the first addTab put it, on tab 0.
      if (selected >= 0) pane.setSelectedIndex(selected);
      add(pane);
    }
    // The panel's children change after it is shown, so layout and painting must be triggered by
    // hand.
    revalidate();
    repaint();
  }
}

package info.obvaza;

import javax.swing.JComponent;

/**
 * Implemented by the plugin classes of a plugin jar. A plugin's toString() is its name, which the
 * tree shows as a leaf and the output area as the title of the plugin's tab.
 */
public interface Plugin {
  /** Called when the plugin is unloaded. */
  void stop();

  /** The panel shown in the output area. */
  JComponent getComponent();
}

// Stand-in: part of a sample dictionary plugin, outside code that ObvaZa hosts.
package sampledict;

import info.obvaza.Plugin;

import javax.swing.JComponent;

/** Looks up Hungarian words in the sample word list. */
public class HungarianEnglishPlugin implements Plugin {
  final JComponent panel = new WordList().createPanel(true);

  public JComponent getComponent() {
    return panel;
  }

  public void stop() {
  }

  public String toString() {
    return "Hungarian-English";
  }
}

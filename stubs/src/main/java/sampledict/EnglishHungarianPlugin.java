// Stand-in: part of a sample dictionary plugin, outside code that ObvaZa hosts.
package sampledict;

import info.obvaza.Plugin;

import javax.swing.JComponent;

/** Looks up English words in the sample word list. */
public class EnglishHungarianPlugin implements Plugin {
  final JComponent panel = new WordList().createPanel(false);

  public JComponent getComponent() {
    return panel;
  }

  public void stop() {
  }

  public String toString() {
    return "English-Hungarian";
  }
}

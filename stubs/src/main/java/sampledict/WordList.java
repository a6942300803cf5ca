// Stand-in: part of a sample dictionary plugin, outside code that ObvaZa hosts.
package sampledict;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The English-Hungarian word list, looked up in either direction, and the panel to look it up in.
 */
public class WordList {
  final Properties words = new Properties();

  public WordList() {
    try (Reader in = new InputStreamReader(WordList.class.getResourceAsStream("words.properties"), StandardCharsets.UTF_8)) {
      words.load(in);
    } catch (IOException e) {
      throw new IllegalStateException("The word list cannot be read", e);
    }
  }

  /** The translation of the word, Hungarian to English when reverse is set; null when unknown. */
  public String translate(String word, boolean reverse) {
    String key = word.trim().toLowerCase();
    if (!reverse) return words.getProperty(key);
    for (Map.Entry<Object, Object> entry : words.entrySet()) {
      if (entry.getValue().equals(key)) return (String) entry.getKey();
    }
    return null;
  }

  /** A field to type a word in, and the label that shows its translation as one types. */
  public JComponent createPanel(final boolean reverse) {
    final JTextField word = new JTextField(20);
    final JLabel translation = new JLabel(" ");
    word.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        String found = translate(word.getText(), reverse);
        translation.setText(found == null ? "?" : found);
      }
    });
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(word, BorderLayout.NORTH);
    panel.add(translation, BorderLayout.CENTER);
    return panel;
  }
}

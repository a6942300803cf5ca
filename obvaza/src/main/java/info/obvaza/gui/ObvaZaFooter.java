/*
 * Footer strip showing the application's name, version, year and author, four localized strings
 * joined by spaces and right-aligned by BorderLayout. Its maximum size caps the height at 20
 * pixels, so a stretching parent layout cannot make it taller.
 */
package info.obvaza.gui;

import info.obvaza.ObvaZa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ObvaZaFooter extends JPanel {
  JLabel textLabel = new JLabel();
  ObvaZa obvaZa;
  
  public ObvaZaFooter(ObvaZa obvaZa) {
    this.obvaZa = obvaZa;
    
    textLabel.setBackground(Color.black);
    textLabel.setText((obvaZa.getString("ObvaZaName")+" "+
                    obvaZa.getString("ObvaZaVersion")+" "+
                    obvaZa.getString("Year")+" "+
                    obvaZa.getString("ObvaZaAuthor")+"   "));
    
    this.setAlignmentX(LEFT_ALIGNMENT);
    this.setAlignmentY(TOP_ALIGNMENT);
    this.setMaximumSize(new Dimension(2048, 20));
    this.setLayout(new BorderLayout());
    this.add(textLabel, BorderLayout.EAST);
  }
}

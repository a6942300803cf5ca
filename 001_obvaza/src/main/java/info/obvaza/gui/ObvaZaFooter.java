package info.obvaza.gui;

import info.obvaza.ObvaZa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Footer strip with one right-aligned label.
 */
public class ObvaZaFooter extends JPanel {
  JLabel jLabel = new JLabel();
  ObvaZa obvaZa;
  
  public ObvaZaFooter(ObvaZa obvaZa) {
    this.obvaZa = obvaZa;
    
    jLabel.setBackground(Color.black);
    // Four resource strings joined by single spaces. The three trailing spaces keep the text off
    // the right edge.
    jLabel.setText((obvaZa.getString("ObvaZaName")+" "+
                    obvaZa.getString("ObvaZaVersion")+" "+
                    obvaZa.getString("Year")+" "+
                    obvaZa.getString("ObvaZaAuthor")+"   "));
    
    this.setAlignmentX((float) 0.0);
    this.setAlignmentY((float) 0.0);
    // Alignment and maximum size only matter to a layout that honours them. The cap keeps the
    // strip at most 20 pixels high.
    this.setMaximumSize(new Dimension(2048, 20));
    this.setLayout(new BorderLayout());
    this.add(jLabel, BorderLayout.EAST);
  }
}

package info.obvaza.gui;

import info.obvaza.ImageBank;
import info.obvaza.ObvaZa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Header strip with one image pinned to each side. The black background fills any width between
 * them.
 */
public class ObvaZaHeader extends JPanel {
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  ObvaZa obvaZa;

  public ObvaZaHeader(ObvaZa obvaZa) {
    this.obvaZa = obvaZa;
    
    this.setBackground(Color.black);
    this.setAlignmentX((float) 0.0);
    this.setAlignmentY((float) 0.0);
    // At most 60 pixels high and 2048 wide. Extra width goes to the gap between the images.
    this.setMaximumSize(new Dimension(2048, 60));
    this.setLayout(new BorderLayout());
    jLabel1.setIcon(ImageBank.MainHeaderLeftSide);
    jLabel2.setIcon(ImageBank.MainHeaderRightSide);
    this.add(jLabel1, BorderLayout.WEST);
    this.add(jLabel2, BorderLayout.EAST);
    

  }
}

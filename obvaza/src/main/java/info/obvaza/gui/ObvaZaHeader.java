/*
 * Black header band with one image label pinned left and one right; widening the window widens the
 * black gap between them. Its maximum size caps it at 2048 by 60 pixels, and the left and top
 * alignment values place it when the parent uses BoxLayout.
 */
package info.obvaza.gui;

import info.obvaza.ImageBank;
import info.obvaza.ObvaZa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ObvaZaHeader extends JPanel {
  JLabel leftSideLabel = new JLabel();
  JLabel rightSideLabel = new JLabel();
  ObvaZa obvaZa;

  public ObvaZaHeader(ObvaZa obvaZa) {
    this.obvaZa = obvaZa;
    
    this.setBackground(Color.black);
    this.setAlignmentX(LEFT_ALIGNMENT);
    this.setAlignmentY(TOP_ALIGNMENT);
    this.setMaximumSize(new Dimension(2048, 60));
    this.setLayout(new BorderLayout());
    leftSideLabel.setIcon(ImageBank.MainHeaderLeftSide);
    rightSideLabel.setIcon(ImageBank.MainHeaderRightSide);
    this.add(leftSideLabel, BorderLayout.WEST);
    this.add(rightSideLabel, BorderLayout.EAST);
    

  }
}

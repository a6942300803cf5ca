/*
 * The constructor calls the abstract getters. A subclass's getHeader and getBody therefore run
 * before that subclass's own fields are initialized, and must not depend on them.
 */
package info.obvaza.gui;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel showing the subclass's header image above its body image.
 */
public abstract class InfoPanel extends JPanel {

  public InfoPanel() {
    super(new BorderLayout());
    add(new JLabel(getHeader()), BorderLayout.NORTH);
    add(new JLabel(getBody()), BorderLayout.CENTER);
  }

  abstract ImageIcon getHeader();

  abstract ImageIcon getBody();
}

/*
 * InfoPanel variant whose header and body images are ImageBank's no-plugins entries.
 */
package info.obvaza.gui;

import info.obvaza.ImageBank;

import javax.swing.ImageIcon;

public class NoPluginsPanel extends InfoPanel {
  ImageIcon getHeader() {
    return ImageBank.NoPluginsHeader;
  }

  ImageIcon getBody() {
    return ImageBank.NoPluginsText;
  }
}

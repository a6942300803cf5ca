/*
 * Keeps the header and panel images as constants that are loaded when the class initializes. load
 * resolves a name against the images folder of this class's package, so "exit.png" is read from
 * info/obvaza/images/exit.png on the class path.
 */
package info.obvaza;

import javax.swing.ImageIcon;

/**
 * The program's header and panel images. The original art is missing: each image is a blank
 * placeholder.
 */
public class ImageBank {
  public static final ImageIcon NoPluginsHeader = load("NoPluginsHeader.png");
  public static final ImageIcon NoPluginsText = load("NoPluginsText.png");
  public static final ImageIcon MainHeaderLeftSide = load("MainHeaderLeftSide.png");
  public static final ImageIcon MainHeaderRightSide = load("MainHeaderRightSide.png");

  static ImageIcon load(String name) {
    return new ImageIcon(ImageBank.class.getResource("images/" + name));
  }
}

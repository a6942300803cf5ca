/*
 * Holds the toolbar and menu icons as constants. Each is loaded once, through ImageBank.load, when
 * the class is first used, from the images folder of ImageBank's package.
 */
package info.obvaza;

import javax.swing.ImageIcon;

/**
 * The program's small icons. The original art is missing: each image is a blank placeholder.
 */
public class IconBank {
  public static final ImageIcon exit = ImageBank.load("exit.png");
  public static final ImageIcon info_2 = ImageBank.load("info_2.png");
  public static final ImageIcon FolderIn = ImageBank.load("FolderIn.png");
  public static final ImageIcon plug = ImageBank.load("plug.png");
  public static final ImageIcon rescan = ImageBank.load("rescan.png");
}

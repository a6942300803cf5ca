/*
 * Builds the application's menu bar: a main menu with about and exit, a plugin menu with download,
 * activate and rescan, and a look-and-feel menu with four entries. The constructor first adds the
 * menus and items, then sets their text, icons and listeners. Each listener forwards to a
 * package-private handler, and most handlers pass the request straight to the held ObvaZa
 * instance, which also supplies the localized labels. Only the look-and-feel handler does its own
 * work: it switches the Swing look and feel and restyles the enclosing window.
 */
package info.obvaza.gui;

import info.obvaza.IconBank;
import info.obvaza.ObvaZa;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DefaultMenuBarModule extends JMenuBar{
  JMenu ObvaZaMenu = new JMenu();
  JMenu PluginMenu = new JMenu();
  JMenu LookAndFeelMenu = new JMenu();
  JMenuItem exitMenuItem = new JMenuItem();
  JMenuItem aboutMenuItem = new JMenuItem();
  JMenuItem downloadMenuItem = new JMenuItem();
  JMenuItem activateMenuItem = new JMenuItem();
  JMenuItem rescanMenuItem = new JMenuItem();
  JMenuItem modifiedKunststoffLFMenuItem = new JMenuItem();
  JMenuItem windowsLFMenuItem = new JMenuItem();
  JMenuItem macLFMenuItem = new JMenuItem();
  JMenuItem metalLFMenuItem = new JMenuItem();
  /**
   * Application object given to the constructor; it supplies the localized texts and receives the
   * about, exit and plugin commands.
   */
  ObvaZa obvaZa;

  public DefaultMenuBarModule(ObvaZa obvaZa) {
    this.obvaZa = obvaZa;

    // Menus appear left to right in the order they are added here, and items within each menu top
    // to bottom.
    this.add(ObvaZaMenu);
    this.add(PluginMenu);
    this.add(LookAndFeelMenu);

    ObvaZaMenu.add(aboutMenuItem);
    ObvaZaMenu.addSeparator();
    ObvaZaMenu.add(exitMenuItem);

    PluginMenu.add(downloadMenuItem);
    PluginMenu.add(activateMenuItem);
    PluginMenu.add(rescanMenuItem);

    LookAndFeelMenu.add(modifiedKunststoffLFMenuItem);
    LookAndFeelMenu.add(windowsLFMenuItem);
    LookAndFeelMenu.add(macLFMenuItem);
    LookAndFeelMenu.add(metalLFMenuItem);

    ObvaZaMenu.setText(obvaZa.getString("ObvaZaMenu"));
    PluginMenu.setText(obvaZa.getString("PluginsMenu"));
    // Unlike the other two menu titles, this one is a fixed string and is not looked up through
    // getString.
    LookAndFeelMenu.setText("Look&Feel");

    modifiedKunststoffLFMenuItem.setText("Modified Kunststoff");
    // Each look-and-feel item's action command holds a fully qualified look-and-feel class name.
    // One listener, shared by the four items, switches to the look and feel their command names.
    modifiedKunststoffLFMenuItem.setActionCommand("com.incors.plaf.kunststoff.KunststoffLookAndFeel");

    windowsLFMenuItem.setText("Windows");
    windowsLFMenuItem.setActionCommand("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

    macLFMenuItem.setText("Mac");
    macLFMenuItem.setActionCommand("com.apple.laf.AquaLookAndFeel");

    metalLFMenuItem.setText("Metal");
    metalLFMenuItem.setActionCommand("javax.swing.plaf.metal.MetalLookAndFeel");

    // Sharing one listener works because the handler reads the class name from the event's action
    // command, not from which item fired it.
    ActionListener lookAndFeelListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        lookAndFeelMenuItem_actionPerformed(e);
      }
    };
    modifiedKunststoffLFMenuItem.addActionListener(lookAndFeelListener);
    windowsLFMenuItem.addActionListener(lookAndFeelListener);
    macLFMenuItem.addActionListener(lookAndFeelListener);
    metalLFMenuItem.addActionListener(lookAndFeelListener);

    exitMenuItem.setText(obvaZa.getString("ExitMenuItem"));
    exitMenuItem.setIcon(IconBank.exit);
    exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exitMenuItem_actionPerformed(e);
      }
    });
    aboutMenuItem.setText(obvaZa.getString("AboutMenuItem"));
    aboutMenuItem.setIcon(IconBank.info_2);
    aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        aboutMenuItem_actionPerformed(e);
      }
    });

    // The three plugin items call the same ObvaZa methods as the matching buttons in
    // DefaultToolBarModul.
    downloadMenuItem.setText(obvaZa.getString("Download&Install"));
    downloadMenuItem.setIcon(IconBank.FolderIn);
    downloadMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        downloadMenuItem_actionPerformed(e);
      }
    });

    activateMenuItem.setText(obvaZa.getString("ActivateDeactivate"));
    activateMenuItem.setIcon(IconBank.plug);
    activateMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        activateMenuItem_actionPerformed(e);
      }
    });

    rescanMenuItem.setText(obvaZa.getString("Rescan"));
    rescanMenuItem.setIcon(IconBank.rescan);
    rescanMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rescanMenuItem_actionPerformed(e);
      }
    });

  }

  void aboutMenuItem_actionPerformed(ActionEvent e) {
    // Clears the plugin tree's selection before showing the splash screen, so no plugin node stays
    // highlighted while it shows.
    this.obvaZa.getObvaZaTreeView().pluginTree.setSelectionPath(null);
    this.obvaZa.showSplashScreen();
  }

  /**
   * Shutdown is left entirely to closeObvaZa; the menu bar does no cleanup of its own.
   */
  void exitMenuItem_actionPerformed(ActionEvent e) {
    this.obvaZa.closeObvaZa();
  }

  void downloadMenuItem_actionPerformed(ActionEvent e) {
    obvaZa.showPluginDownloader();
  }

  void activateMenuItem_actionPerformed(ActionEvent e) {
    obvaZa.showPluginStatusChanger();
  }

  void rescanMenuItem_actionPerformed(ActionEvent e) {
    obvaZa.rescanPlugins();
  }

  /**
   * Sets the look and feel the item's command names and refreshes the window. One this system
   * lacks leaves the current one in place, with a message.
   */
  void lookAndFeelMenuItem_actionPerformed(ActionEvent e) {
    try {
      UIManager.setLookAndFeel(e.getActionCommand());
      // setLookAndFeel only affects UI delegates created afterwards, so the enclosing window's
      // component tree is updated next to restyle what already exists; reversing the two steps
      // would redraw with the old look.
      SwingUtilities.updateComponentTreeUI(SwingUtilities.getWindowAncestor(this));
    } catch (Exception ex) {
      // Any exception from either step, such as a class missing from the classpath or one this
      // platform does not support, ends here; the message is the localized error text, a space,
      // then the class name, e.g. "<error text> javax.swing.plaf.metal.MetalLookAndFeel".
      JOptionPane.showMessageDialog(this, obvaZa.getString("LookAndFeelError") + " " + e.getActionCommand(), "Look&Feel", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Named listener classes: each of the five keeps a final reference to a menu bar and forwards
   * actionPerformed to that bar's matching handler, just as the anonymous listeners in the
   * constructor do.
   */
  static class ExitMenuItemListener
      implements ActionListener
  {

    ExitMenuItemListener(DefaultMenuBarModule menuBar)
    {
      super();
      this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e)
    {
      menuBar.exitMenuItem_actionPerformed(e);
    }

    private final DefaultMenuBarModule menuBar;
  }

  static class AboutMenuItemListener
      implements ActionListener
  {

    AboutMenuItemListener(DefaultMenuBarModule menuBar)
    {
      super();
      this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e)
    {
      menuBar.aboutMenuItem_actionPerformed(e);
    }

    private final DefaultMenuBarModule menuBar;
  }

  static class DownloadMenuItemListener
      implements ActionListener
  {

    DownloadMenuItemListener(DefaultMenuBarModule menuBar)
    {
      super();
      this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e)
    {
      menuBar.downloadMenuItem_actionPerformed(e);
    }

    private final DefaultMenuBarModule menuBar;
  }

  static class ActivateMenuItemListener
      implements ActionListener
  {

    ActivateMenuItemListener(DefaultMenuBarModule menuBar)
    {
      super();
      this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e)
    {
      menuBar.activateMenuItem_actionPerformed(e);
    }

    private final DefaultMenuBarModule menuBar;
  }

  static class RescanMenuItemListener
      implements ActionListener
  {

    RescanMenuItemListener(DefaultMenuBarModule menuBar)
    {
      super();
      this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e)
    {
      menuBar.rescanMenuItem_actionPerformed(e);
    }

    private final DefaultMenuBarModule menuBar;
  }
}

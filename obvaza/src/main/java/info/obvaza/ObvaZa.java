/*
 * Starts and runs the program. main builds the instance on the Swing event thread. The constructor
 * creates the plugin folder, the PluginManager, Prefs, the output area, the tree view and the
 * frame in that order, because the frame reads the tree view and output manager. It then starts
 * the first scan. Scans run as TreeGen threads that fill the tree from the PluginManager and
 * Prefs. The menu actions and closeObvaZa all work on the same PluginManager and Prefs, and each
 * change ends in rescanPlugins.
 */
package info.obvaza;

import info.obvaza.gui.ObvaZaFooter;
import info.obvaza.gui.ObvaZaHeader;
import info.obvaza.gui.ObvaZaTreeView;
import info.obvaza.gui.OutputManager;
import info.obvaza.pluginstuff.PluginDeployer;
import info.obvaza.pluginstuff.PluginManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The dictionary host: loads the plugin jars of the plugin folder into the tree of its main
 * window and shows the selected plugin's panels.
 */
public class ObvaZa {
  PluginManager pluginManager;
  Prefs prefs;
  OutputManager outputManager;
  ObvaZaTreeView obvaZaTreeView;
  DefaultFrameAssembler frame;
  TreeGen treeGen;

  public ObvaZa() {
    // mkdirs also creates the .obvaza parent that holds prefs.ser; if the folders already exist it
    // simply returns without throwing.
    new File(getPluginDirPath()).mkdirs();
    pluginManager = new PluginManager(this);
    // Prefs must be loaded before the first scan, because rescanPlugins hands this object to
    // TreeGen.
    prefs = loadPrefs();
    outputManager = new OutputManager(pluginManager);
    obvaZaTreeView = new ObvaZaTreeView(this);
    frame = new DefaultFrameAssembler(this);
    // The frame is shown before the first scan starts, so the scan fills a tree that is already
    // visible.
    frame.setVisible(true);
    rescanPlugins();
  }

  public static void main(String[] args) {
    // The whole object graph is built on the event thread, where Swing components must be created.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new ObvaZa();
      }
    });
  }

  public static String getString(String key) {
    return ResourceBundle.getBundle("info.obvaza.resource.ObvaZaResources").getString(key);
  }

  /** The user's plugin folder. */
  public static String getPluginDirPath() {
    return System.getProperty("user.home") + getFileSeparator() + ".obvaza" + getFileSeparator() + "plugins";
  }

  /** The shared plugin folder in the working directory, whose new jars are copied to the user's. */
  public static String getGlobalPluginDirPath() {
    return "plugins";
  }

  public static String getFileSeparator() {
    return File.separator;
  }

  public static float getObvaZaVersion() {
    // Throws NumberFormatException if the ObvaZaVersion resource is not a plain number.
    return Float.parseFloat(getString("ObvaZaVersion"));
  }

  public Prefs getPrefs() {
    return prefs;
  }

  public OutputManager getOutputManager() {
    return outputManager;
  }

  public ObvaZaTreeView getObvaZaTreeView() {
    return obvaZaTreeView;
  }

  /** Prefs are kept beside the user's plugin folder. */
  static File getPrefsFile() {
    // With the plugin folder at <home>/.obvaza/plugins, this gives <home>/.obvaza/prefs.ser.
    return new File(new File(getPluginDirPath()).getParentFile(), "prefs.ser");
  }

  Prefs loadPrefs() {
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(getPrefsFile()))) {
      return (Prefs) in.readObject();
    } catch (Exception e) {
      return new Prefs();
    }
  }

  /**
   * Loads the plugin folder's changes into the tree; the first scan selects the saved plugin. A
   * scan waits for the one still running, so two never share the tree and the PluginManager.
   */
  public void rescanPlugins() {
    // The last argument is true only on the first call, while treeGen is still null. The field is
    // replaced on every call, so it always refers to the newest scan, which the tests' waitScan
    // relies on.
    treeGen = new TreeGen(pluginManager, prefs, obvaZaTreeView.pluginTree, treeGen == null) {
      public void run() {
        // The lock is the class object, so scans wait for each other across every ObvaZa instance
        // in the JVM, not only within this one.
        synchronized (TreeGen.class) {
          super.run();
        }
      }
    };
    // The scan runs on its own thread, so rescanPlugins returns at once, even when it is called
    // from the event thread.
    treeGen.start();
  }

  /** A window with the header images, name, version, year and author; a click closes it. */
  public void showSplashScreen() {
    // The frame owns the window; pack sizes it to the header and footer, and the window is then
    // centred on the frame.
    final JWindow splash = new JWindow(frame);
    splash.getContentPane().add(new ObvaZaHeader(this), BorderLayout.NORTH);
    splash.getContentPane().add(new ObvaZaFooter(this), BorderLayout.SOUTH);
    splash.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        splash.dispose();
      }
    });
    splash.pack();
    splash.setLocationRelativeTo(frame);
    splash.setVisible(true);
  }

  /** Stops the plugins, saves Prefs and ends the program. */
  public void closeObvaZa() {
    // Plugins are stopped before Prefs are written. System.exit then ends the JVM even if other
    // threads, such as a scan, are still running.
    pluginManager.removeAllPlugins();
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getPrefsFile()))) {
      out.writeObject(prefs);
    } catch (IOException e) {
      // A failed save is only printed, and the program still exits.
      System.out.println("ObvaZa: unable to save the preferences: " + e);
    }
    frame.dispose();
    System.exit(0);
  }

  /** Asks for a plugin's URL and installs the plugin found there. */
  public void showPluginDownloader() {
    String url = JOptionPane.showInputDialog(frame, getString("PluginURL"), getString("Download&Install"), JOptionPane.QUESTION_MESSAGE);
    // Cancel gives null and blank input counts the same; both return quietly without an error
    // dialog.
    if (url == null || url.trim().length() == 0) return;
    try {
      // A malformed address throws MalformedURLException, which is an IOException, so it also ends
      // in the error dialog.
      URL source = new URL(url.trim());
      byte[] data;
      try (InputStream in = source.openStream()) {
        // The whole file is read into memory before it is deployed.
        data = in.readAllBytes();
      }
      String path = source.getPath();
      // The deployed file name is the last path segment, so a path /p/Delta-1_0.jar installs
      // Delta-1_0.jar. A false result from deploy falls through to the error dialog, just as an
      // IOException does.
      if (new PluginDeployer().deploy(data, path.substring(path.lastIndexOf('/') + 1))) {
        rescanPlugins();
        return;
      }
    } catch (IOException e) {
      System.out.println("ObvaZa: unable to download " + url + ": " + e);
    }
    JOptionPane.showMessageDialog(frame, getString("DownloadError") + " " + url, getString("Download&Install"), JOptionPane.ERROR_MESSAGE);
  }

  /** Lists the plugin files with a check box each, checked when active; OK applies and rescans. */
  public void showPluginStatusChanger() {
    // Only names ending in .jar are listed, and the dialog shows file names, not plugin names.
    String[] files = new File(getPluginDirPath()).list(new DirFilter(".jar"));
    JCheckBox[] boxes = new JCheckBox[files.length];
    JPanel panel = new JPanel(new GridLayout(0, 1));
    for (int i = 0; i < files.length; i++) {
      // Each box starts checked when the PluginManager reports that file as active.
      boxes[i] = new JCheckBox(files[i], pluginManager.isItActive(files[i]));
      panel.add(boxes[i]);
    }
    if (JOptionPane.showConfirmDialog(frame, panel, getString("ActivateDeactivate"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) return;
    // A file's status changes only where its box differs from the current status, so OK with
    // nothing changed calls neither setActive nor setInActive. A rescan still follows; Cancel
    // returned earlier and starts none.
    for (int i = 0; i < files.length; i++) {
      if (boxes[i].isSelected() && !pluginManager.isItActive(files[i])) pluginManager.setActive(files[i]);
      else if (!boxes[i].isSelected() && pluginManager.isItActive(files[i])) pluginManager.setInActive(files[i]);
    }
    rescanPlugins();
  }
}

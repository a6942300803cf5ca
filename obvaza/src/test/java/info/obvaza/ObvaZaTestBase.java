/*
 * Shared fixture for the window tests. Before each test, cleanFolders empties the files of the
 * user plugin folder, the shared plugins folder and user.home, and deletes prefs.ser; after it,
 * closeWindows waits for scans, stops plugins and disposes every window. jar compiles real plugin
 * classes with the system Java compiler and packs them with an optional info sheet. The other
 * helpers act on the event thread and wait for scans or dialogs, because ObvaZa scans on TreeGen
 * threads and shows modal JOptionPane dialogs.
 */
package info.obvaza;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;

/**
 * Builds plugin jars, starts ObvaZa on them and works its window as a user would. The plugin
 * folder is under the user.home that the build sets; the shared folder is in the working
 * directory.
 */
public abstract class ObvaZaTestBase {
  static final File userDir = new File(ObvaZa.getPluginDirPath());
  static final File globalDir = new File(ObvaZa.getGlobalPluginDirPath());
  static final File home = new File(System.getProperty("user.home"));
  /**
   * Every instance made by start, so closeWindows can clean up each one.
   */
  final List<ObvaZa> started = new ArrayList<ObvaZa>();

  @Before
  public void cleanFolders() throws IOException {
    for (File dir : new File[] {userDir, globalDir, home}) {
      dir.mkdirs();
      // Only plain files are deleted, so subfolders such as .obvaza and its plugins folder remain.
      for (File f : dir.listFiles()) if (f.isFile()) f.delete();
    }
    ObvaZa.getPrefsFile().delete();
  }

  @After
  public void closeWindows() throws Exception {
    for (final ObvaZa obvaZa : started) {
      waitScan(obvaZa);
      // removeAllPlugins is called directly instead of closeObvaZa, which would end the test JVM
      // through System.exit.
      obvaZa.pluginManager.removeAllPlugins();
      onEdt(() -> obvaZa.frame.dispose());
    }
    // Any window still left, such as a splash or a dialog, is disposed as well.
    for (Window w : Window.getWindows()) w.dispose();
  }

  /**
   * Compiles one class per plugin name (its toString() is the name, its panel a label "NAME panel"
   * made by a helper class of the jar, its stop() leaves NAME.stopped in user.home) and jars them
   * with the info sheet, when one is given.
   */
  static File jar(File dir, String fileName, String sheet, String... plugins) throws IOException {
    // Sources are written to a fresh temporary folder, which also serves as the class output
    // folder given by -d.
    File src = Files.createTempDirectory("plugin").toFile();
    List<String> args = new ArrayList<String>();
    args.add("-d");
    args.add(src.getPath());
    args.add("-cp");
    // The class path is the place the Plugin interface was loaded from, so plugin classes compile
    // against the program's own classes.
    args.add(new File(Plugin.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath());
    // Helper goes into every jar and each plugin's label calls it, so showing a plugin also loads
    // a second class from its jar.
    args.add(write(src, "Helper", "public class Helper { static String label(String n) { return n + \" panel\"; } }"));
    for (String p : plugins) {
      // For p = "A1" this writes class A1Plugin, whose label reads "A1 panel", whose toString is
      // "A1", and whose stop() creates A1.stopped in user.home.
      args.add(write(src, p + "Plugin", "public class " + p + "Plugin implements info.obvaza.Plugin {"
          + " final javax.swing.JLabel label = new javax.swing.JLabel(Helper.label(\"" + p + "\"));"
          + " public javax.swing.JComponent getComponent() { return label; }"
          + " public void stop() { try { new java.io.File(System.getProperty(\"user.home\"), \"" + p + ".stopped\").createNewFile(); }"
          + " catch (java.io.IOException e) { throw new RuntimeException(e); } }"
          + " public String toString() { return \"" + p + "\"; } }"));
    }
    // run returns 0 on success; the null streams send compiler messages to the standard output and
    // error streams.
    if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) throw new IOException("javac failed");
    File jar = new File(dir, fileName);
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
      // Only class files are packed: the sources sit in src itself, while -d with package testplug
      // puts the classes under src/testplug.
      for (File f : new File(src, "testplug").listFiles()) {
        out.putNextEntry(new JarEntry("testplug/" + f.getName()));
        out.write(Files.readAllBytes(f.toPath()));
      }
      // Without a sheet the jar has no InfoSheet.properties, and CreateInfoSheet returns null for
      // it.
      if (sheet != null) {
        out.putNextEntry(new JarEntry("InfoSheet.properties"));
        out.write(sheet.getBytes("UTF-8"));
      }
    }
    return jar;
  }

  static String write(File src, String name, String body) throws IOException {
    File f = new File(src, name + ".java");
    // Every source is in package testplug, which is why its classes land under testplug/.
    Files.write(f.toPath(), ("package testplug; " + body).getBytes("UTF-8"));
    return f.getPath();
  }

  static String sheet(String name, String minVersion) {
    // sheet("Alpha", "1.0") gives name=Alpha, version=1.0 and minObvaZaVersion=1.0; the second
    // argument sets the minimum ObvaZa version, never the plugin's own version.
    return "name=" + name + "\nversion=1.0\nminObvaZaVersion=" + minVersion + "\n";
  }

  /** Starts ObvaZa as main does and waits for its first scan. */
  ObvaZa start() throws Exception {
    final ObvaZa[] obvaZa = new ObvaZa[1];
    // The constructor runs on the event thread as it does under main; invokeAndWait returns once
    // the frame is shown and the first scan has started.
    onEdt(() -> obvaZa[0] = new ObvaZa());
    started.add(obvaZa[0]);
    waitScan(obvaZa[0]);
    return obvaZa[0];
  }

  /** Waits until no scan runs and the event queue is empty. */
  static void waitScan(ObvaZa obvaZa) throws Exception {
    TreeGen seen;
    // If treeGen was replaced while this thread waited, for example by a rescan run on the event
    // thread, the loop waits for the new scan too.
    do {
      seen = obvaZa.treeGen;
      seen.join();
      // An empty invokeAndWait returns only after every event queued before it has run.
      onEdt(() -> { });
    } while (seen != obvaZa.treeGen);
  }

  static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Clicks the button later, for one that opens a modal dialog. */
  static void clickLater(final AbstractButton button) {
    // doClick runs later on the event thread while this method returns at once, leaving the test
    // thread free to call waitDialog while the modal dialog blocks.
    SwingUtilities.invokeLater(() -> button.doClick());
  }

  static void click(final AbstractButton button) throws Exception {
    onEdt(() -> button.doClick());
  }

  static JMenuItem menuItem(ObvaZa obvaZa, String text) {
    for (int i = 0; i < obvaZa.frame.getJMenuBar().getMenuCount(); i++) {
      JMenu menu = obvaZa.frame.getJMenuBar().getMenu(i);
      for (int j = 0; j < menu.getItemCount(); j++) {
        // getItem returns null for separators, which are skipped.
        if (menu.getItem(j) != null && menu.getItem(j).getText().equals(text)) return menu.getItem(j);
      }
    }
    throw new AssertionError("no menu item " + text);
  }

  /** Every component of the type under the container, in depth-first order. */
  static <T> List<T> find(Container root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    // Only descendants are matched; root itself is never checked.
    for (Component c : root.getComponents()) {
      if (type.isInstance(c)) found.add(type.cast(c));
      if (c instanceof Container) found.addAll(find((Container) c, type));
    }
    return found;
  }

  static JDialog waitDialog() throws InterruptedException {
    // Polls up to 200 times, 50 ms apart (about 10 seconds), and returns the first showing
    // JDialog.
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog");
  }

  /** Presses the dialog's button with that text and waits for the dialog to close. */
  static void press(JDialog dialog, String text) throws Exception {
    for (AbstractButton b : find(dialog.getContentPane(), AbstractButton.class)) {
      // Every button with that text is clicked, each on the event thread.
      if (text.equals(b.getText())) click(b);
    }
    // Waits about 10 seconds at most for the dialog to close, and returns without failing if it is
    // still open.
    for (int i = 0; i < 200 && dialog.isShowing(); i++) Thread.sleep(50);
  }

  /** Selects the tree's node with that name: a folder, or a leaf of any folder; null, the root. */
  static void select(ObvaZa obvaZa, String name) throws Exception {
    final JTree tree = obvaZa.getObvaZaTreeView().pluginTree;
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
    // The search is breadth-first from the root, so a folder is found before a leaf of the same
    // name. A name that matches no node runs the enumeration out, and nextElement then throws
    // NoSuchElementException.
    java.util.Enumeration<?> nodes = root.breadthFirstEnumeration();
    DefaultMutableTreeNode node = root;
    while (name != null && !node.toString().equals(name)) node = (DefaultMutableTreeNode) nodes.nextElement();
    final TreePath path = new TreePath(node.getPath());
    // The selection is set on the event thread, where the tree's selection listeners respond to
    // it.
    onEdt(() -> tree.setSelectionPath(path));
  }

  /** The tree's folder names, each followed by its leaves in brackets. */
  static String tree(ObvaZa obvaZa) {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) obvaZa.getObvaZaTreeView().pluginTree.getModel().getRoot();
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < root.getChildCount(); i++) {
      List<String> leaves = new ArrayList<String>();
      // Leaves and then folders are sorted, so Alpha with leaves A2 and A1 always reads [Alpha[A1,
      // A2]], whatever order the scan produced.
      for (int j = 0; j < root.getChildAt(i).getChildCount(); j++) leaves.add(root.getChildAt(i).getChildAt(j).toString());
      java.util.Collections.sort(leaves);
      names.add(root.getChildAt(i) + leaves.toString());
    }
    java.util.Collections.sort(names);
    return names.toString();
  }
}

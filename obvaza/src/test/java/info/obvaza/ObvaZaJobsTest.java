/*
 * End-to-end tests that drive the real window. Each test builds plugin jars with the base class
 * helpers and starts ObvaZa. It then clicks menu items, toolbar buttons, tree nodes and dialog
 * buttons on the event thread, waits for scans, and checks the tree, the output area, Prefs and
 * marker files. Clicks that open modal dialogs are queued with clickLater, and waitDialog then
 * finds the dialog. Each plugin's stop() leaves a NAME.stopped file in user.home. Exiting is
 * tested in a child JVM, because closeObvaZa calls System.exit.
 */
package info.obvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import info.obvaza.gui.NoPluginsPanel;
import info.obvaza.gui.OutputTabbedPane;
import info.obvaza.modules.DefaultHeader;
import info.obvaza.pluginstuff.PluginInfoSheet;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.Test;

/** The program's jobs, each done through its window. */
public class ObvaZaJobsTest extends ObvaZaTestBase {
  /**
   * The button texts come from the same UIManager defaults that JOptionPane uses for its buttons,
   * so press can find them by text.
   */
  static final String OK = UIManager.getString("OptionPane.okButtonText");
  static final String CANCEL = UIManager.getString("OptionPane.cancelButtonText");

  @Test
  public void startOpensTheMainWindow() throws Exception {
    ObvaZa obvaZa = start();
    assertTrue(obvaZa.frame.isShowing());
    List<String> menus = new ArrayList<String>();
    for (int i = 0; i < obvaZa.frame.getJMenuBar().getMenuCount(); i++) menus.add(obvaZa.frame.getJMenuBar().getMenu(i).getText());
    // Three menus are expected, the third being the look-and-feel menu.
    assertEquals(Arrays.asList("ObvaZa", "Plugins", "Look&Feel"), menus);
    List<String> tips = new ArrayList<String>();
    for (AbstractButton b : find(find(obvaZa.frame.getContentPane(), JToolBar.class).get(0), AbstractButton.class)) {
      // Comparing classes only checks that every button has an ImageIcon, not which image it
      // shows.
      assertSame(b.getIcon().getClass(), IconBank.rescan.getClass());
      tips.add(b.getToolTipText());
    }
    // This order is the toolbar's button order, which toolbarButtonsRunTheMenuActions relies on
    // when it uses buttons by index.
    assertEquals(Arrays.asList("Rescan", "Activate/Deactivate", "Download & Install"), tips);
    assertEquals("Dictionaries", obvaZa.getObvaZaTreeView().pluginTree.getModel().getRoot().toString());
    assertEquals(1, find(obvaZa.getOutputManager(), NoPluginsPanel.class).size());
    assertEquals(1, find(obvaZa.frame.getContentPane(), DefaultHeader.class).size());
    // The footer label joins the name, version, year and author resources with spaces and ends in
    // three spaces, so the whole string must match exactly.
    assertTrue(labels(obvaZa.frame).contains("ObvaZa 1.0 2026 the ObvaZa developers   "));
  }

  @Test
  public void hungarianResourcesNameTheRootAndFallBackForTheRest() {
    Locale old = Locale.getDefault();
    // The default locale steers the bundle lookup in getString, and the finally block restores it
    // because every test shares the JVM default. The hu bundle supplies its own root text, while
    // PluginsMenu falls back to the base bundle.
    Locale.setDefault(new Locale("hu"));
    try {
      assertEquals("Dictionaries (Local Disk)", ObvaZa.getString("Dictionaries"));
      assertEquals("Plugins", ObvaZa.getString("PluginsMenu"));
    } finally {
      Locale.setDefault(old);
    }
  }

  @Test
  public void startLoadsTheActivePluginJarsIntoTheTree() throws Exception {
    // Alpha exists only in the shared folder and must be copied to the user's folder. NoSheet has
    // no info sheet, and Future asks for minimum ObvaZa version 9.0, so neither may appear.
    jar(globalDir, "Alpha-1_0.jar", sheet("Alpha", "1.0"), "A1", "A2");
    jar(globalDir, "NoSheet-1_0.jar", null, "N");
    jar(globalDir, "Future-1_0.jar", sheet("Future", "9.0"), "F");
    jar(userDir, "Beta-1_0.jar", sheet("Beta", "1.0"), "OldB");
    // Both Beta jars carry the same plugin name. Only the later file, Beta-1_2, may be loaded, and
    // the older one must be removed from the user folder.
    jar(userDir, "Beta-1_2.jar", sheet("Beta", "1.0"), "NewB");
    ObvaZa obvaZa = start();
    // tree() sorts folders and leaves, so the expected text does not depend on scan order.
    assertEquals("[Alpha[A1, A2], Beta[NewB]]", tree(obvaZa));
    assertTrue(new File(userDir, "Alpha-1_0.jar").exists());
    assertFalse(new File(userDir, "Beta-1_0.jar").exists());
  }

  @Test
  public void selectingShowsThePluginPanelsAndRecordsThemInPrefs() throws Exception {
    jar(userDir, "Alpha-1_0.jar", sheet("Alpha", "1.0"), "A1", "A2");
    ObvaZa obvaZa = start();
    // Selecting a folder shows all of its plugins as tabs and stores the sheet in Prefs, with no
    // leaf name.
    select(obvaZa, "Alpha");
    OutputTabbedPane tabs = find(obvaZa.getOutputManager(), OutputTabbedPane.class).get(0);
    assertEquals(2, tabs.getTabCount());
    assertEquals("Alpha", obvaZa.getPrefs().pluginInfoSheet.getName());
    assertNull(obvaZa.getPrefs().selectedNodeName);

    // Selecting a leaf shows the same plugins with that plugin's tab selected, and stores the leaf
    // name.
    select(obvaZa, "A2");
    tabs = find(obvaZa.getOutputManager(), OutputTabbedPane.class).get(0);
    assertEquals("A2", tabs.getTitleAt(tabs.getSelectedIndex()));
    // The label text comes from the jar's own Helper class, so this also checks that a second
    // class was loaded from the plugin jar.
    assertEquals("A2 panel", ((JLabel) tabs.getSelectedComponent()).getText());
    assertEquals("A2", obvaZa.getPrefs().selectedNodeName);

    // Selecting the root leaves the output area untouched: the very same tab pane object is still
    // shown.
    select(obvaZa, null);
    assertSame(tabs, find(obvaZa.getOutputManager(), OutputTabbedPane.class).get(0));
  }

  @Test
  public void startSelectsThePluginAndLeafSavedInPrefs() throws Exception {
    jar(userDir, "Alpha-1_0.jar", sheet("Alpha", "1.0"), "A1");
    jar(userDir, "Beta-1_0.jar", sheet("Beta", "1.0"), "B1", "B2");
    // The saved sheet holds only the file name. Start-up must find Beta through it and select leaf
    // B2 in both the tree and the tabs.
    Prefs prefs = new Prefs();
    prefs.pluginInfoSheet = new PluginInfoSheet();
    prefs.pluginInfoSheet.setFileName("Beta-1_0.jar");
    prefs.selectedNodeName = "B2";
    // The file is written before start, because loadPrefs reads it in the constructor.
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(ObvaZa.getPrefsFile()))) {
      out.writeObject(prefs);
    }
    ObvaZa obvaZa = start();
    assertEquals("B2", obvaZa.getObvaZaTreeView().pluginTree.getSelectionPath().getLastPathComponent().toString());
    OutputTabbedPane tabs = find(obvaZa.getOutputManager(), OutputTabbedPane.class).get(0);
    assertEquals("B2", tabs.getTitleAt(tabs.getSelectedIndex()));
  }

  @Test
  public void rescanLoadsNewJarsAndStopsRemovedOnes() throws Exception {
    File alpha = jar(userDir, "Alpha-1_0.jar", sheet("Alpha", "1.0"), "A1");
    ObvaZa obvaZa = start();
    jar(userDir, "Gamma-1_0.jar", sheet("Gamma", "1.0"), "G1");
    // After Gamma is added and Alpha's file deleted, a rescan must drop Alpha, add Gamma, and stop
    // Alpha's plugin, which leaves A1.stopped.
    assertTrue(alpha.delete());
    // The menu item runs rescanPlugins on the event thread, and waitScan then waits for the new
    // TreeGen.
    click(menuItem(obvaZa, "Rescan"));
    waitScan(obvaZa);
    assertEquals("[Gamma[G1]]", tree(obvaZa));
    assertTrue(new File(home, "A1.stopped").exists());
  }

  @Test
  public void statusChangerDeactivatesAndActivatesPlugins() throws Exception {
    jar(userDir, "Alpha-1_0.jar", sheet("Alpha", "1.0"), "A1");
    jar(userDir, "Beta-1_0.jar", sheet("Beta", "1.0"), "B1");
    ObvaZa obvaZa = start();
    // Both boxes start checked. Unchecking Alpha and pressing OK must stop its plugin and store
    // the plugin name, without version, in InActivePlugins.
    assertEquals(Arrays.asList(true, true), changeStatus(obvaZa, "Alpha-1_0.jar", OK));
    assertEquals("[Beta[B1]]", tree(obvaZa));
    assertTrue(new File(home, "A1.stopped").exists());
    assertEquals(Arrays.asList("Alpha"), obvaZa.getPrefs().InActivePlugins);

    // The first state now shows Alpha inactive; checking it but pressing Cancel must change
    // neither the tree nor Prefs.
    assertEquals(Arrays.asList(false, true), changeStatus(obvaZa, "Alpha-1_0.jar", CANCEL));
    assertEquals("[Beta[B1]]", tree(obvaZa));
    assertEquals(Arrays.asList("Alpha"), obvaZa.getPrefs().InActivePlugins);

    // Checking Alpha and pressing OK makes it active again and brings it back into the tree.
    changeStatus(obvaZa, "Alpha-1_0.jar", OK);
    assertEquals("[Alpha[A1], Beta[B1]]", tree(obvaZa));
  }

  /** Opens Activate/Deactivate, toggles the file's box and presses the button; returns the boxes' first states. */
  List<Boolean> changeStatus(ObvaZa obvaZa, String file, String button) throws Exception {
    // A direct click would block this thread inside invokeAndWait until the modal dialog closed.
    clickLater(menuItem(obvaZa, "Activate/Deactivate"));
    JDialog dialog = waitDialog();
    List<Boolean> states = new ArrayList<Boolean>();
    for (JCheckBox box : find(dialog.getContentPane(), JCheckBox.class)) {
      states.add(box.isSelected());
      // Clicking toggles the box, so the same helper deactivates an active file and activates an
      // inactive one.
      if (box.getText().equals(file)) click(box);
    }
    press(dialog, button);
    // OK leads to a rescan. Cancel starts none, and waitScan then only waits on the finished scan
    // and flushes the event queue.
    waitScan(obvaZa);
    return states;
  }

  @Test
  public void downloaderInstallsThePluginAtTheUrl() throws Exception {
    ObvaZa obvaZa = start();
    // The source jar lives in a temporary folder and is fetched through a file: URL, which
    // openStream reads the same way as a web address.
    File source = jar(Files.createTempDirectory("web").toFile(), "Delta-1_0.jar", sheet("Delta", "1.0"), "D1");
    answerDownloader(obvaZa, source.toURI().toString());
    waitScan(obvaZa);
    assertEquals("[Delta[D1]]", tree(obvaZa));
    assertTrue(new File(userDir, "Delta-1_0.jar").exists());

    // A URL to a file that does not exist makes openStream fail, so the error dialog appears and
    // nothing is installed.
    answerDownloader(obvaZa, new File(home, "Missing-1_0.jar").toURI().toString());
    JDialog error = waitDialog();
    assertEquals(JOptionPane.ERROR_MESSAGE, find(error.getContentPane(), JOptionPane.class).get(0).getMessageType());
    press(error, OK);
    assertFalse(new File(userDir, "Missing-1_0.jar").exists());
  }

  void answerDownloader(ObvaZa obvaZa, String url) throws Exception {
    clickLater(menuItem(obvaZa, "Download & Install"));
    JDialog dialog = waitDialog();
    final JTextField field = find(dialog.getContentPane(), JTextField.class).get(0);
    // The text is set on the event thread, where Swing components must be changed.
    onEdt(() -> field.setText(url));
    press(dialog, OK);
  }

  @Test
  public void toolbarButtonsRunTheMenuActions() throws Exception {
    ObvaZa obvaZa = start();
    // The buttons are rescan, status changer and downloader, in that order; the first scans at
    // once and the other two open dialogs titled like their tooltips.
    List<AbstractButton> buttons = find(find(obvaZa.frame.getContentPane(), JToolBar.class).get(0), AbstractButton.class);
    // The jar is added after start, so only the rescan button can bring Alpha into the tree.
    jar(userDir, "Alpha-1_0.jar", sheet("Alpha", "1.0"), "A1");
    click(buttons.get(0));
    waitScan(obvaZa);
    assertEquals("[Alpha[A1]]", tree(obvaZa));
    for (int i = 1; i < 3; i++) {
      clickLater(buttons.get(i));
      JDialog dialog = waitDialog();
      assertEquals(buttons.get(i).getToolTipText(), dialog.getTitle());
      press(dialog, CANCEL);
    }
  }

  @Test
  public void aboutShowsTheSplashAndClearsTheSelection() throws Exception {
    jar(userDir, "Alpha-1_0.jar", sheet("Alpha", "1.0"), "A1");
    ObvaZa obvaZa = start();
    select(obvaZa, "A1");
    // About must clear the tree selection as well as show the splash.
    click(menuItem(obvaZa, "About"));
    assertNull(obvaZa.getObvaZaTreeView().pluginTree.getSelectionPath());
    JWindow splash = null;
    // The splash is found as the only showing JWindow.
    for (Window w : Window.getWindows()) if (w instanceof JWindow && w.isShowing()) splash = (JWindow) w;
    assertTrue(labels(splash).contains("ObvaZa 1.0 2026 the ObvaZa developers   "));
    final JWindow shown = splash;
    // A synthetic click reaches the splash's MouseAdapter, which disposes it, so the window is no
    // longer displayable.
    onEdt(() -> shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
    assertFalse(splash.isDisplayable());
  }

  static List<String> labels(Window window) {
    List<String> texts = new ArrayList<String>();
    for (JLabel label : find(window, JLabel.class)) texts.add(label.getText());
    return texts;
  }

  @Test
  public void lookAndFeelItemsSwitchTheLookAndFeel() throws Exception {
    ObvaZa obvaZa = start();
    LookAndFeel old = UIManager.getLookAndFeel();
    try {
      // Each item's action command is the class name of the look and feel it installs. The UI
      // class check shows that the menu item itself was updated to the new look and feel.
      for (String name : new String[] {"Modified Kunststoff", "Metal"}) {
        JMenuItem item = menuItem(obvaZa, name);
        click(item);
        assertEquals(item.getActionCommand(), UIManager.getLookAndFeel().getClass().getName());
        assertSame(UIManager.getUI(item).getClass(), item.getUI().getClass());
      }
      // This item is expected to be unavailable on the test machine, so an error dialog appears
      // and the Metal look and feel set just before stays.
      clickLater(menuItem(obvaZa, "Windows"));
      JDialog error = waitDialog();
      assertEquals(JOptionPane.ERROR_MESSAGE, find(error.getContentPane(), JOptionPane.class).get(0).getMessageType());
      press(error, OK);
      assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
    } finally {
      // The starting look and feel is restored so later tests run with it.
      UIManager.setLookAndFeel(old);
    }
  }

  @Test
  public void exitStopsThePluginsSavesPrefsAndEnds() throws Exception {
    // Each round runs ExitRun in a child JVM with this class path and user.home, logging to
    // exit-run.log. The child must end with status 0 within 60 seconds, and both stop markers and
    // the saved leaf A2 must exist afterwards.
    jar(userDir, "Alpha-1_0.jar", sheet("Alpha", "1.0"), "A1", "A2");
    for (String how : new String[] {"menu", "window"}) {
      // Markers from the previous round are deleted, so each way of exiting must prove its own
      // stop calls.
      new File(home, "A1.stopped").delete();
      new File(home, "A2.stopped").delete();
      Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
          "-cp", System.getProperty("java.class.path"), "-Duser.home=" + home, ExitRun.class.getName(), how)
          .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("exit-run.log"))).start();
      assertTrue(child.waitFor(60, TimeUnit.SECONDS));
      assertEquals(0, child.exitValue());
      assertTrue(new File(home, "A1.stopped").exists() && new File(home, "A2.stopped").exists());
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(ObvaZa.getPrefsFile()))) {
        assertEquals("A2", ((Prefs) in.readObject()).selectedNodeName);
      }
    }
  }

  /** Starts ObvaZa, selects A2 and exits through the menu or by closing the window. */
  public static class ExitRun {
    public static void main(String[] args) throws Exception {
      // The one-element array lets the lambda store the instance it creates on the event thread.
      final ObvaZa[] obvaZa = new ObvaZa[1];
      onEdt(() -> obvaZa[0] = new ObvaZa());
      waitScan(obvaZa[0]);
      select(obvaZa[0], "A2");
      // Either the Exit item is clicked through the queue, or a window-closing event is sent the
      // way a window system would, reaching closeObvaZa through the frame's WindowAdapter.
      if (args[0].equals("menu")) clickLater(menuItem(obvaZa[0], "Exit"));
      else onEdt(() -> obvaZa[0].frame.dispatchEvent(new WindowEvent(obvaZa[0].frame, WindowEvent.WINDOW_CLOSING)));
      // A normal exit ends the JVM during this sleep, and status 3 reports that it did not.
      Thread.sleep(30000);
      System.exit(3);
    }
  }
}

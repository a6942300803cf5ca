/*
 * Checks PluginManager and PluginLoader against a freshly started ObvaZa. Each test writes files
 * into the folders the base class provides, calls one manager job, and then checks the files, the
 * preferences or the events its listeners received. Version numbers parsed from file names
 * underlie the newer-version, availability, sync and activity checks. The scan test waits on a
 * latch because the finished event may arrive after scanPlugins returns.
 */
package info.obvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import info.obvaza.events.PluginStructureChangeEvent;
import info.obvaza.listeners.PluginStructureChangeListener;
import info.obvaza.pluginstuff.PluginInfoSheet;
import info.obvaza.pluginstuff.PluginLoader;
import info.obvaza.pluginstuff.PluginManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

/** The rules the plugin jobs rest on, on a PluginManager of a running ObvaZa. */
public class PluginRulesTest extends ObvaZaTestBase {
  ObvaZa obvaZa;
  PluginManager manager;

  /**
   * Both fields are rebuilt before every test, so preferences and listeners never carry over from
   * one test to the next.
   */
  @Before
  public void startObvaZa() throws Exception {
    obvaZa = start();
    manager = new PluginManager(obvaZa);
  }

  /**
   * Creates or overwrites the file as UTF-8. Most tests pass empty text because only the name
   * matters to them.
   */
  static void file(File dir, String name, String text) throws Exception {
    Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
  }

  /**
   * Reads the whole file back, so the sync test can tell from its text which copy ended up in
   * userDir.
   */
  static String read(File dir, String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
  }

  @Test
  public void versionAndNameComeFromTheFileName() {
    // The underscore is expected to act as the decimal point, so "1_05" gives 1.05, compared
    // exactly with delta 0. A name with no numeric part after the dash gives 0.
    assertEquals(1.05f, manager.extractVersionNumberFromFileName("Dict-1_05.jar"), 0f);
    assertEquals(0f, manager.extractVersionNumberFromFileName("Tutorial.jar"), 0f);
    assertEquals(0f, manager.extractVersionNumberFromFileName("My-Dict.jar"), 0f);
    // The version suffix and the ".jar" extension are both expected to be dropped, and a bare name
    // comes back unchanged.
    assertEquals("SpanishDictionary", manager.getNameWithoutVersion("SpanishDictionary-1_01.jar"));
    assertEquals("Tutorial", manager.getNameWithoutVersion("Tutorial.jar"));
    assertEquals("Tutorial", manager.getNameWithoutVersion("Tutorial"));
  }

  @Test
  public void newerVersionsAndAvailabilityAreJudgedOnThePluginFolder() throws Exception {
    file(userDir, "Dict-1_0.jar", "");
    file(userDir, "Dict-1_2.jar", "");
    // Only Dict-1_0 has a newer sibling (1.2 > 1.0). A name with no files in the folder never has
    // a newer one.
    assertTrue(manager.isThereNewerPluginFileAvailable("Dict-1_0.jar"));
    assertFalse(manager.isThereNewerPluginFileAvailable("Dict-1_2.jar"));
    assertFalse(manager.isThereNewerPluginFileAvailable("Other-9_0.jar"));
    // With true the exact file must exist. With false any version of the same name counts, so
    // Dict-1_1 passes even though no such file exists.
    assertTrue(manager.isItAvailable("Dict-1_2.jar", true));
    assertFalse(manager.isItAvailable("Dict-1_1.jar", true));
    assertTrue(manager.isItAvailable("Dict-1_1.jar", false));
    assertFalse(manager.isItAvailable("Other-1_0.jar", false));
  }

  @Test
  public void syncCopiesGlobalJarsUnlessTheSameOrANewerOneIsLocal() throws Exception {
    // A: the local 1.2 beats the global 1.0, so nothing is copied. B: it exists only globally, so
    // it is copied. C: the global 2.0 beats the local 1.0, so it is copied. D: the versions are
    // equal, so the local file is kept. The contents show which copy won.
    file(globalDir, "A-1_0.jar", "global");
    file(userDir, "A-1_2.jar", "local");
    file(globalDir, "B-1_0.jar", "global");
    file(globalDir, "C-2_0.jar", "global");
    file(userDir, "C-1_0.jar", "local");
    file(globalDir, "D-1_0.jar", "global");
    file(userDir, "D-1_0.jar", "local");
    manager.syncPluginFiles();
    assertFalse(new File(userDir, "A-1_0.jar").exists());
    assertEquals("global", read(userDir, "B-1_0.jar"));
    assertEquals("global", read(userDir, "C-2_0.jar"));
    assertEquals("local", read(userDir, "D-1_0.jar"));
    assertTrue(manager.isItAvailable("B-1_0.jar", true));
  }

  @Test
  public void inactivePluginsAreKnownByNameAndForgottenWithTheirFiles() throws Exception {
    file(userDir, "Dict-1_0.jar", "");
    // The entry is expected to be stored without its version, so Dict-1_2 also counts as inactive.
    manager.setInActive("Dict-1_0.jar");
    assertFalse(manager.isItActive("Dict-1_2.jar"));
    // "Gone" has no file in the folder, so the cleanup should drop it, leaving only the bare name
    // "Dict".
    obvaZa.getPrefs().InActivePlugins.add("Gone");
    manager.cleanUpInactivePluginList();
    assertEquals(Arrays.asList("Dict"), obvaZa.getPrefs().InActivePlugins);
    manager.setActive("Dict-1_0.jar");
    assertTrue(manager.isItActive("Dict-1_0.jar"));
  }

  @Test
  public void checkPluginDirForChangesReportsEachNewListing() throws Exception {
    file(userDir, "a.jar", "");
    // This first listing acts as the baseline, so the check below sees no change and sends no
    // event.
    manager.getAvailablePluginFileNames();
    final List<String> events = new ArrayList<String>();
    manager.addPluginFilesChangeListener(e -> {
      String[] files = e.getFiles();
      // Sorting the names keeps the comparison independent of the order in which the folder lists
      // its files.
      Arrays.sort(files);
      events.add(Arrays.toString(files));
    });
    manager.checkPluginDirForChanges();
    assertEquals(0, events.size());
    file(userDir, "b.jar", "");
    manager.checkPluginDirForChanges();
    // A deletion and an addition made between two checks are expected to be reported as one new
    // listing.
    new File(userDir, "a.jar").delete();
    file(userDir, "c.jar", "");
    manager.checkPluginDirForChanges();
    assertEquals(Arrays.asList("[a.jar, b.jar]", "[b.jar, c.jar]"), events);
    assertEquals(2, manager.getAvailablePluginFileNames().length);
  }

  @Test
  public void scanPluginsReportsEachLoadedJarAndTheEnd() throws Exception {
    jar(userDir, "Alpha-1_0.jar", sheet("Alpha", "1.0"), "A1", "A2");
    // This jar gets no info sheet, so it is expected to yield neither a pluginAdded event nor an
    // entry in the loaded map.
    jar(userDir, "NoSheet-1_0.jar", null, "N");
    final List<String> added = new ArrayList<String>();
    // A one-element array lets the lambda hand the map out, since a local variable it captures
    // cannot be reassigned.
    final HashMap[] loaded = new HashMap[1];
    final CountDownLatch finished = new CountDownLatch(1);
    manager.addPluginStructureChangeListener(new PluginStructureChangeListener() {
      public void pluginAdded(PluginStructureChangeEvent e) {
        added.add(e.getSheet().getName());
      }

      public void pluginRemoved(PluginStructureChangeEvent e) {
      }
    });
    manager.addPluginScanFinishedListener(e -> {
      loaded[0] = e.getPlugins();
      finished.countDown();
    });
    manager.scanPlugins();
    // await returns false after 30 seconds, so a scan that never finishes fails the test instead
    // of hanging it.
    assertTrue(finished.await(30, TimeUnit.SECONDS));
    assertEquals(Arrays.asList("Alpha"), added);
    assertEquals(1, loaded[0].size());
    // Alpha's jar holds the two plugin classes A1 and A2, so its sheet maps to two plugins.
    assertEquals(2, manager.getPlugin((PluginInfoSheet) manager.getSheets()[0]).size());
  }

  @Test
  public void selectPluginRecordsTheSelectionAndTellsListeners() {
    PluginInfoSheet sheet = new PluginInfoSheet();
    // pushPlugin registers plugins under a sheet directly, without any jar.
    manager.pushPlugin(sheet, plugin("A1"));
    manager.pushPlugin(sheet, plugin("A2"));
    final List<String> events = new ArrayList<String>();
    manager.addPluginSelectionListener(e -> events.add((e.getSheet() == sheet ? "sheet" : "none") + "/" + e.getSubPlugin()));
    Prefs prefs = obvaZa.getPrefs();

    manager.selectPlugin(sheet, "A2");
    // Repeating the same selection, or selecting the sheet alone, is expected to send no further
    // event and to keep "A2" stored.
    manager.selectPlugin(sheet, "A2");
    manager.selectPlugin(sheet);
    assertSame(sheet, prefs.pluginInfoSheet);
    assertEquals("A2", prefs.selectedNodeName);

    // A name no pushed plugin carries clears the stored node name and sends an event with a null
    // sub-plugin.
    manager.selectPlugin(sheet, "Unknown");
    assertNull(prefs.selectedNodeName);

    // A sheet that was never pushed clears the stored sheet and sends the final "none/null" event.
    manager.selectPlugin(new PluginInfoSheet());
    assertNull(prefs.pluginInfoSheet);
    assertEquals(Arrays.asList("sheet/A2", "sheet/null", "none/null"), events);
  }

  /**
   * toString returns the name that the selection test passes as the sub-plugin.
   */
  static Plugin plugin(final String name) {
    return new Plugin() {
      public void stop() {
      }

      public JComponent getComponent() {
        return new JLabel(name);
      }

      public String toString() {
        return name;
      }
    };
  }

  @Test
  public void pluginLoaderTakesEntryNamesAndLoadsThePluginsOwnClasses() throws Exception {
    File jar = jar(home, "Alpha-1_0.jar", sheet("Alpha", "1.0"), "A1");
    PluginLoader loader = new PluginLoader(jar.getPath());
    // loadClass is expected to accept a jar entry path, with slashes and the ".class" suffix, as
    // well as a dotted name.
    Plugin plugin = (Plugin) loader.loadClass("testplug/A1Plugin.class").getDeclaredConstructor().newInstance();
    assertEquals("A1 panel", ((JLabel) plugin.getComponent()).getText());
    // The helper class must be defined by this loader itself rather than by a parent loader.
    assertSame(loader, loader.loadClass("testplug.Helper").getClassLoader());
  }
}

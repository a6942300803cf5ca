package info.obvaza.pluginstuff;

import info.obvaza.DirFilter;
import info.obvaza.ObvaZa;
import info.obvaza.Plugin;
import info.obvaza.Prefs;
import info.obvaza.events.PluginFilesChangeEvent;
import info.obvaza.events.PluginScanFinishedEvent;
import info.obvaza.events.PluginSelectionEvent;
import info.obvaza.events.PluginStructureChangeEvent;
import info.obvaza.listeners.PluginFilesChangeListener;
import info.obvaza.listeners.PluginScanFinishedListener;
import info.obvaza.listeners.PluginSelectionListener;
import info.obvaza.listeners.PluginStructureChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The PluginManager is used to manage the lifecycle of plugins.
 *
 * <p>Working alone and together with the PluginLoader,
 * the PluginManager is responsible for loading, stopping,
 * switching on and off, updating and removing
 * plugins; the PluginManager is also responsible for
 * checking for the plugins installed in the app's
 * plugin directory.</p>
 *
 */

public class PluginManager {
    HashMap plugins;
    /**
     * Cached ".jar" names of the plugin directory. It is null until getAvailablePluginFileNames
     * first reads it, and each checkPluginDirForChanges replaces it.
     */
    String pluginFiles[];
    ObvaZa obvaZa;
    PluginInfoSheet selectedPlugin;
    String selectedSubPlugin;
    Vector pluginStructureChangeListeners;
    Vector pluginFilesChangeListeners;
    Vector pluginSelectionListeners;
    Vector pluginScanFinishedListeners;
    ScanThread scanThread;

    /**
     * Constructs an instance, accepts ObvaZa instance passed as an argument.
     *
     * @param obvaZa ObvaZa reference needed for things like
     * access to Prefs, used in order to store information about
     * active and inActive plugins here.
     */
    public PluginManager(ObvaZa obvaZa) {
        plugins = new HashMap();
        pluginStructureChangeListeners = new Vector();
        pluginFilesChangeListeners = new Vector();
        pluginSelectionListeners = new Vector();
        pluginScanFinishedListeners = new Vector();
        this.obvaZa = obvaZa;
    }

    /**
     * The sheet's list is created on first use, so one file can contribute several Plugin objects.
     */
    public void pushPlugin(PluginInfoSheet infoSheet, Plugin plugin) {
        if (!plugins.containsKey(infoSheet)) plugins.put(infoSheet, new ArrayList());
        ((ArrayList)plugins.get(infoSheet)).add(plugin);
    }

    /**
     * Returns an ArrayList instance with references to plugins connected to an InfoSheet.
     *
     * Each file containg a JDict Plugin contains one InfoSheet object.
     * Additionally each JDict Plugins can have sub-plugins. The
     * PluginManager keeps track of it all through the use of ArrayLists
     * and listeners notified about things that are happening.
     *
     * @param infoSheet The PluginInfoSheet whose plugins are wanted.
     * @return An ArrayList object containing all plugins connected to the passed
     * InfoSheet. Null is returned in case
     * the passed InfoSheet did not have any plugins associated to it.
     */

    public ArrayList getPlugin(PluginInfoSheet infoSheet) {
        if (plugins.containsKey(infoSheet)) {
            return ((ArrayList)plugins.get(infoSheet));
        } else return null;
    }

    /**
     * The sheet must be loaded, because getPlugin returns null for an unknown sheet. Every plugin
     * is stopped before the entry is dropped and listeners are told.
     */
    public void removePlugin(PluginInfoSheet infoSheet) {
        Iterator it = getPlugin(infoSheet).iterator();
        while(it.hasNext()) ((Plugin)it.next()).stop();
        plugins.remove(infoSheet);
        notifyPluginRemovedListeners(infoSheet);
    }

    /**
     * Stops and removes all loaded plugins, notifying the
     * structure change listeners about each removal.
     *
     */

    public void removeAllPlugins() {
        // The keys are copied first because removePlugin removes entries from the map; iterating
        // the key set itself while removing would throw ConcurrentModificationException.
        Object[] sheets = getSheets();
        for(int n = 0;n < sheets.length;n++) {
            removePlugin((PluginInfoSheet)sheets[n]);
        }
    }

    /**
     * Return a list containing all loaded PluginInfoSheet instances.
     *
     * @return An Object array containing all of the loaded PluginInfoSheet instances.
     * This method could be used in order to retrieve information abaut
     * JDict plugins that are currently loaded.
     */

    public Object[] getSheets() {
        return plugins.keySet().toArray();
    }

    /**
     * Returns the number of loaded plugins.
     *
     * @return the number of JDict plugins that were loaded up to the moment.
     */

    public int getNumberOfLoadedPlugins() {
        return plugins.size();
    }

    /**
     * Returns the number of available plugins.
     *
     * @return the number of JDict plugins available in the plugin dir.
     */

    public int getNumberOfAvailablePlugins() {
        return getAvailablePluginFileNames().length;
    }

    /**
     * Launches a check into the directory containing all plugins.
     *
     * In this call, the PluginManager checks for new installed
     * plugins or the deletion of installed plugins.
     * As a consequence of this, the PluginManager can
     * call listeners notifying that change has occurred.
     *
     */

    public void checkPluginDirForChanges() {
        File f = new File(ObvaZa.getPluginDirPath());
        // File.list returns null when the directory is missing, so the directory must exist for
        // the length checks below.
        String fileList[] = f.list(new DirFilter(".jar"));
        String knownPluginFiles[] = getAvailablePluginFileNames();
        boolean change = false;

        // A different count means a change. With equal counts, every known name must appear in the
        // new listing. Example: known {a.jar, b.jar} against listed {a.jar, c.jar} is a change
        // because b.jar is not found.
        if (knownPluginFiles.length != fileList.length) {
            change = true;
        } else {
            for(int i = 0;i < knownPluginFiles.length;i++) {
                int j = 0;
                for(;j < fileList.length;j++) {
                    if (fileList[j].equals(knownPluginFiles[i])) {
                        break;
                    }
                }
                if (j == fileList.length) {
                    change = true;
                    break;
                }
            }
        }

        // Listeners are told before pluginFiles is replaced, so one that calls
        // getAvailablePluginFileNames during the event still gets the previous list.
        if (change == true) notifyPluginFilesChangedListeners(fileList);
        pluginFiles = fileList;
    }

    /**
     * Returns an array containing the list of all plugins in the default plugin directory.
     *
     * @return An String array containing the list of all plugins found in the default plugin directory.
     */

    public String[] getAvailablePluginFileNames() {
        // The directory is read only on the first call. Later calls return the same cached array
        // until checkPluginDirForChanges replaces it.
        if (pluginFiles == null) {
            File f = new File(ObvaZa.getPluginDirPath());
            pluginFiles = f.list(new DirFilter(".jar"));
        }
        return pluginFiles;
    }

    /**
     * Returns an array containing the list of all ZipFiles
     * representing plugins in the default plugin directory.
     *
     * @return A ZipFile array containing all ZipFiles representing plugins
     * in the default plugin directory.
     */

    public ZipFile[] getAvailablePluginFiles() {
        String fileNames[] = getAvailablePluginFileNames();
        ZipFile pluginFiles[] = new ZipFile[fileNames.length];
        // A file that cannot be opened leaves a null slot, so the array keeps one entry per name
        // and callers must skip nulls.
        for(int i = 0;i < fileNames.length;i++) {
            try {
                pluginFiles[i] = new ZipFile(ObvaZa.getPluginDirPath() + ObvaZa.getFileSeparator() + fileNames[i]);
            } catch (IOException e) {}
        }
        return pluginFiles;
    }

    /**
     * Determines if the plugin passed as an InfoSheet is among the loaded plugins.
     *
     * @param infoSheet An InfoSheet representing a plugin.
     * @return boolean True if a loaded plugin has the same file name and version,
     * false otherwise.
     */

    public boolean isItInstalled(PluginInfoSheet infoSheet) {
        Iterator sheetsIterator = plugins.keySet().iterator();
        while(sheetsIterator.hasNext()) {
            PluginInfoSheet tempSheet = (PluginInfoSheet)sheetsIterator.next();
            if ( infoSheet.getFileName().equals(tempSheet.getFileName()) &&
                extractVersionNumberFromFileName(infoSheet.getFileName()) == extractVersionNumberFromFileName(tempSheet.getFileName()) ) return true;
        }
        return false;
    }

    /**
     * Returns the newest version among the loaded plugins with the same file name.
     *
     * @param infoSheet an instance of the plugin
     * @return The newest version number found, 0.0f if none was found
     */

    public float getNewestVersion(PluginInfoSheet infoSheet) {
        // Each loaded sheet's getVersion string must parse as a float. Because the search starts
        // from 0.0f, a result of 0.0f also stands for no match.
        float newestVersion = 0.0f;
        Iterator sheetsIterator = plugins.keySet().iterator();
        while(sheetsIterator.hasNext()) {
            PluginInfoSheet tempSheet = (PluginInfoSheet)sheetsIterator.next();
            if ( infoSheet.getFileName().equals(tempSheet.getFileName()) &&
                ( Float.parseFloat(tempSheet.getVersion()) > newestVersion ) ) newestVersion = Float.parseFloat(tempSheet.getVersion());
        }
        return newestVersion;
    }

    /**
     * Obtains a float from a filename representing a valid
     * ObvaZa plugin, eg. the number between the last "-"
     * and the last ".jar" appearance, with "_" read as ".".
     *
     * @param fileName a String containing a filename representing a ObvaZa plugin file.
     * @return JDict plugin version number extracted from the passed filename. 0.0f is returned when this was not possible.
     */

    public float extractVersionNumberFromFileName(String fileName) {
        // Example: "Dict-1_05.jar" gives the text "1_05", read as "1.05", so 1.05f.
        // "Tutorial.jar", with no "-" before ".jar", gives 0.0f, and so does a non-numeric part
        // such as "a-b.jar". As floats, "1.1" and "1.10" are equal and "1.9" is greater than
        // "1.10".
        int s = fileName.lastIndexOf("-");
        int e = fileName.lastIndexOf(".jar");
        if (s > -1 && s < e) {
            try {
                return Float.parseFloat( fileName.substring( s + 1, e ).replace('_', '.') );
            } catch (NumberFormatException ex) {
                return 0.0f;
            }
        } else return 0.0f;
    }
    /**
     * Returns the plugin name without version number and/or file extension.
     *
     * eg. "SpanishDictionary-1.01.jar" becomes "SpanishDictionary"
     * or again "Tutorial" remains "Tutorial"
     *
     * @param fileName A obvaZa plugin filename
     * @return A String representing a obvaZa plugin name without version number or ".jar"
     */

    public String getNameWithoutVersion(String fileName) {
        // This cuts at the last "-" whether or not a version follows it, so "My-Dict.jar" gives
        // "My". ".jar" is removed only when there is no "-".
        int s = fileName.lastIndexOf("-");
        if (s > -1) {
            return fileName.substring(0,s);
        } else {
            s = fileName.lastIndexOf(".jar");
            if (s > -1) {
                return fileName.substring(0,s);
            } else return fileName;
        }
    }

    /**
     * Return true in case the filename of a plugin was already loaded.
     *
     * @param fileName a String containing a filename representing a ObvaZa plugin file.
     * @return boolean True if a plugin with the passed filename was already loaded,
     * false otherwise.
     */

    public boolean isPluginFileLoaded(String fileName) {
        Object[] sheets = getSheets();
        for(int n = 0;n < sheets.length;n++) {
            String name = ((PluginInfoSheet)sheets[n]).getFileName();
            if (name.equals(fileName)) return true;
        }
        return false;
    }
    /**
     * Determines if the passed plugin file name is not on the inactive plugins list.
     *
     * @param fileName a String containing a filename representing a ObvaZa plugin file.
     * @return boolean True if the plugin file name passed was not marked as inactive,
     * false otherwise.
     */

    public boolean isItActive(String fileName) {
        // This is checked by name without version, so marking any one version inactive covers
        // every version of that plugin.
        String name = getNameWithoutVersion(fileName);
        Iterator it = obvaZa.getPrefs().InActivePlugins.iterator();
        while ( it.hasNext() ) if ( ((String)it.next()).equals(name) ) return false;
        return true;
    }

    /**
     * Allows one of the loaded plugins to be selected, without a sub-plugin.
     *
     * @param sheet The PluginInfoSheet for the target plugin.
     */

    public void selectPlugin(PluginInfoSheet sheet) {
        selectPlugin(sheet, null);
    }
    /**
     * Allows one of the loaded plugins to be selected.
     *
     * @param sheet The PluginInfoSheet for the target plugin.
     * @param subPluginName The String name for the target subPlugin. This
     * can be null to indicate a selection of the parent one.
     */

    public void selectPlugin(PluginInfoSheet sheet,String subPluginName) {
        ArrayList plugin = getPlugin(sheet);
        // Selecting the current sheet again with the same sub-plugin name, or with null, returns
        // without touching Prefs or notifying. Null therefore never clears a chosen sub-plugin of
        // the current sheet.
        if ( (sheet == selectedPlugin && subPluginName == selectedSubPlugin) || (sheet == selectedPlugin && subPluginName == null) ) return;
        if (plugin != null) {
            selectedPlugin = sheet;
            for(int i = 0;i < plugin.size();i++) {
                if ( plugin.get(i).toString().equals(subPluginName) ) {
                    selectedSubPlugin = subPluginName;
                    // In this branch listeners run before Prefs is updated, so a listener reading
                    // Prefs sees the previous selection. The other two branches update Prefs
                    // first.
                    notifyPluginSelectedListeners();
                    obvaZa.getPrefs().pluginInfoSheet = selectedPlugin;
                    obvaZa.getPrefs().selectedNodeName = selectedSubPlugin;
                    return;
                }
            }
            selectedSubPlugin = null;
            obvaZa.getPrefs().pluginInfoSheet = selectedPlugin;
            obvaZa.getPrefs().selectedNodeName = selectedSubPlugin;
            notifyPluginSelectedListeners();
        } else {
            // An unloaded sheet clears the whole selection, and listeners get a null sheet and
            // sub-plugin.
            selectedPlugin = null;
            selectedSubPlugin = null;
            obvaZa.getPrefs().pluginInfoSheet = selectedPlugin;
            obvaZa.getPrefs().selectedNodeName = selectedSubPlugin;
            notifyPluginSelectedListeners();
        }
    }

    /**
     * Marks the passed plugin as active.
     *
     * @param fileName The name of a JDict plugin file.
     */

    public void setActive(String fileName) {
        String name = getNameWithoutVersion(fileName);
        obvaZa.getPrefs().InActivePlugins.remove(name);
    }

    /**
     * Allows the passed plugin to be switched off from being used.
     *
     * @param fileName The name of a JDict plugin file.
     */

    public void setInActive(String fileName) {
        String name = getNameWithoutVersion(fileName);
        obvaZa.getPrefs().InActivePlugins.add(name);
    }

    /**
     * Drops inactive entries whose name matches no file in the plugin directory. Iterator.remove
     * keeps the iteration valid while deleting.
     */
    public void cleanUpInactivePluginList() {
        Iterator inactivePlugins = obvaZa.getPrefs().InActivePlugins.iterator();
        while ( inactivePlugins.hasNext() ) {
            if ( isItAvailable(inactivePlugins.next().toString(),false) == false ) inactivePlugins.remove();
        }
    }

    /**
     * Returns true if the plugin dir holds a newer version of the passed plugin file.
     *
     * @param fileName The name of a JDict plugin file.
     * @return boolean True if a file with the same plugin name and a higher version exists,
     * false otherwise.
     */
    public boolean isThereNewerPluginFileAvailable(String fileName) {
        String pluginDir[] = getAvailablePluginFileNames();
        // Example: for "Dict-1_0.jar", a listed "Dict-1_2.jar" returns true because 1.2f is
        // greater than 1.0f. Equal versions, or files without a version (0.0f), never count as
        // newer.
        float version = extractVersionNumberFromFileName(fileName);
        for(int i = 0;i < pluginDir.length;i++) {
            if ( getNameWithoutVersion(pluginDir[i]).equals(getNameWithoutVersion(fileName)) ) {
                float tempVersion = extractVersionNumberFromFileName(pluginDir[i]);
                if (tempVersion > version) return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the passed plugin is available in the default plugin directory.
     *
     * @param fileName The name of a JDict plugin file.
     * @param careWithVersion If true, the whole filename, version included,
     * must match a file in the default plugin directory; otherwise only
     * the plugin name without version is compared.
     *
     * @return true if the passed plugin file is available in the default plugin directory,
     * false otherwise.
     */
    public boolean isItAvailable(String fileName, boolean careWithVersion) {
        String fileNames[] = getAvailablePluginFileNames();
        for(int i = 0;i < fileNames.length;i++) {
            // true demands the exact file name; false compares only names without version, so any
            // version matches.
            if (careWithVersion == true) {
                if ( fileNames[i].equals(fileName) ) return true;
            } else {
                if ( getNameWithoutVersion(fileNames[i]).equals(getNameWithoutVersion(fileName)) ) return true;
            }
        }
        return false;
    }

    /**
     * A global file is copied unless that exact name is already local or a local file of the same
     * plugin has a higher version. Older local versions stay and are deleted later by the scan.
     * The cached listing is not refreshed inside the loop, so every check here sees the directory
     * as it was before copying.
     */
    public void syncPluginFiles() {
        File f = new File(ObvaZa.getGlobalPluginDirPath());
        // With no global directory nothing is copied, but the inactive list is still pruned and
        // the listing refreshed.
        if ( f.exists() == false ) {
            cleanUpInactivePluginList();
            checkPluginDirForChanges();
            return;
        }
        String globalPluginDirFiles[] = f.list();
        for(int i = 0;i < globalPluginDirFiles.length; i++) {
            if ( ( isItAvailable(globalPluginDirFiles[i], true) == false ) &&
                (isItAvailable(globalPluginDirFiles[i], false) == false || isThereNewerPluginFileAvailable(globalPluginDirFiles[i]) == false) ) {
                File sourceFile = new File(ObvaZa.getGlobalPluginDirPath() + ObvaZa.getFileSeparator() + globalPluginDirFiles[i]);
                try (FileInputStream sourceStream = new FileInputStream(sourceFile)) {
                    // A file that fails to open, read or write is skipped, and the loop goes on
                    // with the next one. A partly written copy is deleted, so the next sync
                    // copies it again.
                    FileOutputStream destStream;
                    int offset = 0;
                    int x = 0;
                    int fileLength = (int)sourceFile.length(); // not more than 2GB long files
                    byte b[] = new byte[fileLength];

                    while(x < fileLength) {
                        fileLength = fileLength - x;
                        offset = offset + x;
                        x = sourceStream.read(b, offset, fileLength);
                        if (x == -1) System.err.println("PluginLoader.syncPluginFiles(): Wrong thing happened when I attempted to copy the file named: " + sourceFile.getName());
                    }// End of while
                    sourceStream.close();

                    File destFile = new File(ObvaZa.getPluginDirPath() + ObvaZa.getFileSeparator() + globalPluginDirFiles[i]);
                    destStream = new FileOutputStream(destFile);

                    System.out.println("PluginLoader.syncPluginFiles(): writing: " + destFile.getName());
                    try {
                        destStream.write(b);
                    } catch(IOException e) {
                        destStream.close();
                        destFile.delete();
                        throw e;
                    }
                    destStream.close();
                } catch(FileNotFoundException e) {
                } catch(IOException e) {}
            }
        }
        // Refreshing the listing after copying lets the scan thread, which reads
        // getAvailablePluginFileNames next, see the copied files.
        cleanUpInactivePluginList();
        checkPluginDirForChanges();
    }

    /**
     * This blocks the caller until the previous scan thread ends, so only one scan runs at a time.
     * If the wait is interrupted, the new scan still starts.
     */
    public void scanPlugins() {
        if (scanThread != null) {
            try {
                scanThread.join();
            } catch ( InterruptedException e) {}
        }
        scanThread = new ScanThread(this);
        scanThread.start();
    }

    /**
     * Background scan: it copies global files, unloads stale plugins, loads each active jar not
     * yet loaded, then fires scan-finished and refreshes the listing. Listener callbacks triggered
     * here run on this thread.
     */
    static class ScanThread extends Thread {
        private final PluginManager manager;
        
        ScanThread(PluginManager manager) {
            this.manager = manager;
        }
        
        public void run() {
            manager.syncPluginFiles();
            manager.cleanupPlugins();
            boolean loadLastUsed = true;
            int i;
            String[] baseDirFiles = manager.getAvailablePluginFileNames();
            for(i = 0;i < baseDirFiles.length; i++) {
                String fileNameToLoad = baseDirFiles[i];
                ZipFile jarFile = null;
                PluginInfoSheet sheet = null;
                try {
                    // Load the last used plugin first, then start over from the first file
                    if (loadLastUsed == true) {
                        loadLastUsed = false;
                        Prefs prefs = manager.obvaZa.getPrefs();
                        if ( prefs.pluginInfoSheet != null &&
                            manager.isItAvailable(prefs.pluginInfoSheet.getFileName(), true) == true &&
                            manager.isItActive(prefs.pluginInfoSheet.getFileName()) == true) {
                            fileNameToLoad = manager.obvaZa.getPrefs().pluginInfoSheet.getFileName();
                            // Setting i to -1 restarts the loop at index 0 once this pass ends, so
                            // the last-used file is handled first; when the loop reaches it again
                            // it is skipped as already loaded.
                            i = -1;
                        }
                    }
                    // An outdated file is deleted from disk. The cached listing still names it
                    // until checkPluginDirForChanges runs at the end of the scan and reports the
                    // change.
                    if ( manager.isThereNewerPluginFileAvailable(fileNameToLoad) == true ) {
                        File f = new File(ObvaZa.getPluginDirPath() + ObvaZa.getFileSeparator() + fileNameToLoad);
                        f.delete();
                        continue;
                    }
                    if (manager.isItActive(fileNameToLoad) == false) continue;
                    if (manager.isPluginFileLoaded(fileNameToLoad) == true) {
                        System.out.println("Plugin " + fileNameToLoad + " is already loaded");
                        continue;
                    }
                    File f = new File(ObvaZa.getPluginDirPath() + ObvaZa.getFileSeparator() + fileNameToLoad);
                    jarFile = new ZipFile(f);
                    System.out.println("\nscanPlugins(): Processing file: " + jarFile.getName());
                    if (jarFile != null) {
                        System.out.println("Loading InfoSheet from file named: " + jarFile.getName());
                        sheet = PluginInfoSheet.CreateInfoSheet(jarFile);
                            if (sheet == null) {
                                System.out.println("Unable 0to load InfoSheet from file named: " + jarFile.getName() + " Skipping...");
                                try {
                                    jarFile.close();
                                } catch (IOException e) {}
                                continue;
                            }
                            if (Float.parseFloat(sheet.getMinObvaZaVersion()) > ObvaZa.getObvaZaVersion()) {
                                System.out.println("Unable to load plugin named " + sheet.getName() + " (ObvaZa version " + sheet.getMinObvaZaVersion() + " or higher needed) Skipping...");
                                try {
                                    jarFile.close();
                                } catch (IOException e) {}
                                continue;
                            }
                            // The actual jar name is recorded on the sheet; isPluginFileLoaded and
                            // cleanupPlugins compare against it.
                            sheet.setFileName(fileNameToLoad);
                            sheet.setSize(Long.toString(manager.getSize(jarFile)));
                            PluginLoader pluginLoader = new PluginLoader(jarFile.getName());

                            Enumeration entries = jarFile.entries();
                            while (entries.hasMoreElements()) {
                                String entryName = ((ZipEntry)entries.nextElement()).getName();
                                // Every entry ending in "Plugin.class" is loaded and instantiated,
                                // and an instance that is not a Plugin is dropped.
                                if (entryName.endsWith("Plugin.class")) {
                                    System.out.println("scanPlugins(): I want the PluginLoader to load the class named: " + entryName);
                                    Class pluginClass = pluginLoader.loadClass(entryName);
                                    Object plugin = pluginClass.newInstance();
                                    if (plugin instanceof Plugin) manager.pushPlugin(sheet, (Plugin)plugin);
                                }
                            }
                            // This fires even when no entry produced a Plugin instance, and
                            // getPlugin then returns null for this sheet.
                            manager.notifyPluginAddedListeners(sheet);
                        }
                        try {
                            jarFile.close();
                        } catch (IOException ex) {
                            System.out.println("Unable to close jarFile");
                        }

                } catch (Exception e) {
                    // A failure on one file is logged and the scan moves on. Plugins already
                    // pushed for that sheet are removed again, and the jar is closed.
                    System.out.println("scanPlugins(): An error occurred while loading plugin named: " + fileNameToLoad + " Skipping...");
                    e.printStackTrace();
                    if (sheet != null && manager.getPlugin(sheet) != null) manager.removePlugin(sheet);
                    if (jarFile != null) {
                        try {
                            jarFile.close();
                        } catch (IOException ex) {}
                    }
                }
            }
            manager.notifyPluginScanFinishedListeners();
            manager.checkPluginDirForChanges();
        }
    }
    /**
     * Unloads a plugin when its exact file is gone, a newer file of the same plugin is present, or
     * it is marked inactive. getSheets returns an array, so removing inside the loop is allowed.
     */
    void cleanupPlugins() {
        Object[] sheets = getSheets();

        for(int n = 0;n < sheets.length;n++) {
            PluginInfoSheet sheet = (PluginInfoSheet)sheets[n];
            String name = sheet.getFileName();
            if (isItAvailable(name, true) == false) removePlugin(sheet);
            else if ( isThereNewerPluginFileAvailable(name) == true || isItActive(name) == false) removePlugin(sheet);
        }
    }

    long getSize(ZipFile zipFile) {
        File f = new File(zipFile.getName());
        return f.length();
    }

    void notifyPluginAddedListeners(PluginInfoSheet sheet) {
        PluginStructureChangeEvent event = new PluginStructureChangeEvent(this, sheet);
        Vector tmpList;
        synchronized(this) {
            // The listener list is copied under the same lock that add and remove take. Listeners
            // can therefore register or unregister during dispatch, and they are called without
            // the lock held.
            tmpList = (Vector)pluginStructureChangeListeners.clone();
        }
        for(int i = 0;i < tmpList.size();i++) {
            ((PluginStructureChangeListener)tmpList.elementAt(i)).pluginAdded(event);
        }
    }

    void notifyPluginRemovedListeners(PluginInfoSheet sheet) {
        PluginStructureChangeEvent event = new PluginStructureChangeEvent(this, sheet);
        Vector tmpList;
        synchronized(this) {
            tmpList = (Vector)pluginStructureChangeListeners.clone();
        }
        for(int i = 0;i < tmpList.size();i++) {
            ((PluginStructureChangeListener)tmpList.elementAt(i)).pluginRemoved(event);
        }
    }

    void notifyPluginFilesChangedListeners(String[] fileList) {
        PluginFilesChangeEvent event = new PluginFilesChangeEvent(this, fileList);
        Vector tmpList;
        synchronized(this) {
            tmpList = (Vector)pluginFilesChangeListeners.clone();
        }
        for(int i = 0;i < tmpList.size();i++) {
            ((PluginFilesChangeListener)tmpList.elementAt(i)).pluginFilesChanged(event);
        }
    }

    void notifyPluginSelectedListeners() {
        PluginSelectionEvent event = new PluginSelectionEvent(this, selectedPlugin, selectedSubPlugin);
        Vector tmpList;
        synchronized(this) {
            tmpList = (Vector)pluginSelectionListeners.clone();
        }
        for(int i = 0;i < tmpList.size();i++) {
            ((PluginSelectionListener)tmpList.elementAt(i)).pluginSelected(event);
        }
    }

    void notifyPluginScanFinishedListeners() {
        PluginScanFinishedEvent event = new PluginScanFinishedEvent(this, plugins);
        Vector tmpList;
        synchronized(this) {
            tmpList = (Vector)pluginScanFinishedListeners.clone();
        }
        for(int i = 0;i < tmpList.size();i++) {
            ((PluginScanFinishedListener)tmpList.elementAt(i)).pluginScanFinished(event);
        }
    }

    /**
    * Registers a PluginStructureChangeListener object to
    * receive notification of structure changes.
    */
    public synchronized void addPluginStructureChangeListener(PluginStructureChangeListener listener) {
        pluginStructureChangeListeners.addElement(listener);
    }
    /**
    * Removes a PluginStructureChangeListener object previously
    * registered to receive notification of structure changes.
    */
    public synchronized void removePluginStructureChangeListener(PluginStructureChangeListener listener) {
        pluginStructureChangeListeners.removeElement(listener);
    }

    /**
    * Registers a PluginFilesChangeListener object to
    * receive notification of file change events.
    */
    public synchronized void addPluginFilesChangeListener(PluginFilesChangeListener listener) {
        pluginFilesChangeListeners.addElement(listener);
    }

    /**
    * Removes a PluginFilesChangeListener object previously
    * registered to receive notification of file change events.
    */
    public synchronized void removePluginFilesChangeListener(PluginFilesChangeListener listener) {
        pluginFilesChangeListeners.removeElement(listener);
    }

   /**
    * Registers a PluginSelectionListener object to
    * receive notification of plugin selection.
    *
    */
    public synchronized void addPluginSelectionListener(PluginSelectionListener listener) {
        pluginSelectionListeners.addElement(listener);
    }

   /**
    * Removes a PluginSelectionListener object previously
    * registered to receive notification of plugin selction.
    *
    */
    public synchronized void removePluginSelectionListener(PluginSelectionListener listener) {
        pluginSelectionListeners.removeElement(listener);
    }

    /**
    * Registers a PluginScanFinishedListener object to
    * receive notification of plugin scan.
    *
    */
    public synchronized void addPluginScanFinishedListener(PluginScanFinishedListener listener) {
        pluginScanFinishedListeners.addElement(listener);
    }

   /**
    * Removes a PluginScanFinishedListener object previously
    * registered to receive notification of plugin scan.
    *
    */
    public synchronized void removePluginScanFinishedListener(PluginScanFinishedListener listener) {
        pluginScanFinishedListeners.removeElement(listener);
    }
}

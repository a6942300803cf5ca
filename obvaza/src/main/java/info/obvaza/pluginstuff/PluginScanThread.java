/*
 * Runs a plugin scan on its own thread, using a PluginManager for every file check, load and
 * notification. It first copies plugin files in, then drops loaded plugins whose files are gone,
 * superseded or inactive. Next it walks the plugin directory, loading each active jar's classes
 * named like "...Plugin.class" under one info sheet. Scan-finished listeners are told at the end.
 */
package info.obvaza.pluginstuff;

import info.obvaza.ObvaZa;
import info.obvaza.Plugin;
import info.obvaza.Prefs;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class PluginScanThread extends Thread {
    private final PluginManager manager;
    
    PluginScanThread(PluginManager manager) {
        this.manager = manager;
    }
    
    /**
     * syncPluginFiles runs first because it refreshes the cached file list through
     * checkPluginDirForChanges, so cleanupPlugins and the name list read below see freshly copied
     * files.
     */
    public void run() {
        manager.syncPluginFiles();
        manager.cleanupPlugins();
        // Only the first pass checks this flag, so the last used plugin can be loaded ahead of the
        // rest.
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
                        // The loop's increment brings i to 0, so the whole list is still walked.
                        // For example, with files "A-1_0.jar" and "B-1_0.jar" and "B-1_0.jar" last
                        // used, the order is B, then A, then B again, which isPluginFileLoaded
                        // skips.
                        i = -1;
                    }
                }
                // A file with the same name and a lower version than another in the directory is
                // deleted. For example, "Dict-1_0.jar" goes when "Dict-1_1.jar" is present.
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
                        // A minimum version that is not numeric makes parseFloat throw, which
                        // lands in the catch below and skips the file.
                        if (Float.parseFloat(sheet.getMinObvaZaVersion()) > ObvaZa.getObvaZaVersion()) {
                            System.out.println("Unable to load plugin named " + sheet.getName() + " (ObvaZa version " + sheet.getMinObvaZaVersion() + " or higher needed) Skipping...");
                            try {
                                jarFile.close();
                            } catch (IOException e) {}
                            continue;
                        }
                        // The file name set here is what isPluginFileLoaded, cleanupPlugins and
                        // the saved selection compare against on later scans.
                        sheet.setFileName(fileNameToLoad);
                        sheet.setSize(Long.toString(manager.getSize(jarFile)));
                        PluginLoader pluginLoader = new PluginLoader(jarFile.getName());

                        Enumeration entries = jarFile.entries();
                        while (entries.hasMoreElements()) {
                            String entryName = ((ZipEntry)entries.nextElement()).getName();
                            if (entryName.endsWith("Plugin.class")) {
                                System.out.println("scanPlugins(): I want the PluginLoader to load the class named: " + entryName);
                                // The entry name, path and ".class" included, is passed to the
                                // loader exactly as it appears in the jar. Any class that is not a
                                // Plugin is created but then dropped.
                                Class<?> pluginClass = pluginLoader.loadClass(entryName);
                                Object plugin = pluginClass.newInstance();
                                if (plugin instanceof Plugin) manager.pushPlugin(sheet, (Plugin)plugin);
                            }
                        }
                        // Listeners get the sheet even if no Plugin class was pushed for it, in
                        // which case getPlugin returns null for that sheet.
                        manager.notifyPluginAddedListeners(sheet);
                    }
                    try {
                        jarFile.close();
                    } catch (IOException ex) {
                        System.out.println("Unable to close jarFile");
                    }

            } catch (Exception e) {
                // A failure on one file is logged and the scan continues. Plugins already pushed
                // for it are removed again, and the jar is closed.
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
        // This runs after the deletions above, so files-change listeners receive the list that
        // remains.
        manager.checkPluginDirForChanges();
    }
}

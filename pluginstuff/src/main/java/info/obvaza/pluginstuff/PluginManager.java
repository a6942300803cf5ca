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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class PluginManager{
    HashMap plugins;

    File[] pluginFiles; //used in checkPluginDirForChanges

    ObvaZa obvaZa; // hold a reference to the ObvaZa object

    PluginInfoSheet selectedPlugin;
    String selectedSubPlugin;

    Vector pluginStructureChangeListeners;
    Vector pluginFilesChangeListeners;
    Vector pluginSelectionListeners;
    Vector pluginScanFinishedListeners;

    //==========================================================================
    public PluginManager(ObvaZa jDict){
        plugins=new HashMap();
        pluginStructureChangeListeners=new Vector();
        pluginFilesChangeListeners=new Vector();
        pluginSelectionListeners=new Vector();
        pluginScanFinishedListeners=new Vector();
        obvaZa=jDict;
    }

    //==========================================================================
    void pushPlugin(PluginInfoSheet sheet,Plugin plugin){
        //--------------------
        // Are there any plugins connected to this
        // InfoSheet?
        if(!plugins.containsKey(sheet))
            plugins.put(sheet,new ArrayList());

        ((ArrayList) plugins.get(sheet)).add(plugin);
    }

    //--------------------------------------------------------------------------
    public ArrayList getPlugin(PluginInfoSheet sheet){
        if(plugins.containsKey(sheet))
            return (ArrayList) plugins.get(sheet);
        return null;
    }

    //--------------------------------------------------------------------------
    void removePlugin(PluginInfoSheet sheet){
        //--------------------
        // Stop all plugins that are connected to given
        // sheet
        ArrayList tmp=getPlugin(sheet);
        // getPlugin returns null for a sheet not in the map, so the sheet must be registered. Each
        // plugin is stopped before its list is dropped from the map.
        Iterator iter=tmp.iterator();
        while(iter.hasNext())
            ((Plugin)iter.next()).stop();

        //--------------------
        // Now that all plugins for given sheet
        // have been stopped we remove them and
        // the ArrayList as well
        plugins.remove(sheet);

        //--------------------
        // If the selected sheet is being removed
        if(selectedPlugin==sheet)
            selectPlugin(null);

        notifyPluginRemovedListeners(sheet);
    }

    //--------------------------------------------------------------------------
    public void removeAllPlugins(){
        //--------------------
        // Loop through all the sheets that are registered and
        // remove the plugins of each one
        Object[] sheets=getSheets();
        for(int x=0;x<sheets.length;)
            removePlugin((PluginInfoSheet)sheets[x++]);
    }

    //--------------------------------------------------------------------------
    // Returns all InfoSheets available
    public Object[] getSheets(){
        return plugins.keySet().toArray();
    }

    //--------------------------------------------------------------------------
    public int getNumberOfLoadedPlugins(){
        // Counts sheets, meaning plugin files, not the individual Plugin instances inside them.
        return plugins.size();
    }

    //--------------------------------------------------------------------------
    public int getNumberOfPluginFiles(){
        return getPluginFiles().length;
    }

    //--------------------------------------------------------------------------
    public void checkPluginDirForChanges(){
        File[] oldPlugins=pluginFiles; //previous plugin file data
        File[] newPlugins=getPluginFiles(); //current plugin files

        // getPluginFiles never returns null, so the first call after construction always notifies.
        // The else branch only runs once a previous snapshot exists.
        if(oldPlugins==null && newPlugins!=null)
            notifyPluginFilesChangedListeners(newPlugins);
        else
            if(oldPlugins.length==newPlugins.length){
                for(int x=0;x<oldPlugins.length;x++){
                    int y=0;
                    while(y<newPlugins.length){
                        if(newPlugins[y].equals(oldPlugins[x]))
                            break;
                        y++;
                    }
                    if(y==newPlugins.length){
                        notifyPluginFilesChangedListeners(newPlugins);
                        break;
                    }
                }
            }
            else
                notifyPluginFilesChangedListeners(newPlugins);

        // Stores the snapshot that the next call compares against.
        pluginFiles=newPlugins;
    }

    //--------------------------------------------------------------------------
    private File[] getGlobalPluginFiles(){
        String globalPathName=obvaZa.getGlobalPluginDirPath();
        // A missing directory setting yields an empty array instead of null.
        if(globalPathName==null)
            return new File[0];
        File globalDir=new File(globalPathName);
        String[] globalFiles=globalDir.list(new DirFilter(".jar"));
        // File.list returns null when the path is not a directory or cannot be read. That case is
        // treated as an empty directory.
        if(globalFiles==null)
            globalFiles=new String[0];
        File[] globalCompleteFiles=new File[globalFiles.length];
        for(int x=0;x<globalFiles.length;x++){
            globalCompleteFiles[x]=
                new File(globalPathName
                +ObvaZa.getFileSeparator()+globalFiles[x]);
        }
        return globalCompleteFiles;
    }
    //--------------------------------------------------------------------------
    private File[] getLocalPluginFiles(){
        String localPathName=obvaZa.getPluginDirPath();
        // A missing directory setting yields an empty array instead of null.
        if(localPathName==null)
            return new File[0];
        File localDir=new File(localPathName);
        String[] localFiles=localDir.list(new DirFilter(".jar"));
        // File.list returns null when the path is not a directory or cannot be read. That case is
        // treated as an empty directory.
        if(localFiles==null)
            localFiles=new String[0];
        File[] localCompleteFiles=new File[localFiles.length];
        for(int x=0;x<localFiles.length;x++){
            localCompleteFiles[x]=
                new File(localPathName
                +ObvaZa.getFileSeparator()+localFiles[x]);
        }
        return localCompleteFiles;
    }
    //--------------------------------------------------------------------------
    private File[] getAvailablePluginFiles(){
        File[] localFiles=getLocalPluginFiles();
        File[] globalFiles=getGlobalPluginFiles();
        File[] plugins=new File[localFiles.length+globalFiles.length];
        int z=0;
        // Global files go first, so in getPluginFiles a global file shadows a local file with the
        // same name. For example, if both directories hold english-1_5.jar, only the global one is
        // returned.
        for(int x=0;x<globalFiles.length;x++)
            plugins[z++]=globalFiles[x];
        for(int y=0;y<localFiles.length;y++)
            plugins[z++]=localFiles[y];
        return plugins;
    }

    //--------------------------------------------------------------------------
    // Returns all plugin files in the plugin directory
    public File[] getPluginFiles(){
        File[] files=getAvailablePluginFiles();
        ArrayList pluginFiles=new ArrayList(); //arraylist we use to store plugin file names
        for(int x=0;x<files.length;x++){
            // Files with a newer version anywhere in either directory are dropped. For example,
            // english-1_0.jar is skipped when english-1_2.jar exists. Of equal-named files, the
            // first seen is kept.
            if(!isThereNewerPluginFileAvailable(files[x].getName())){
                int y=0;
                while(y<pluginFiles.size()){
                    if(((File) pluginFiles.get(y)).getName().
                            equals(files[x].getName()))
                        break;
                    y++;
                }
                // If we reached the end of our ArrayList
                if(y>=pluginFiles.size())
                    pluginFiles.add(files[x]); //add this filename to our ArrayList
            }
        }
        // Convert ArrayList to a array
        File[] fileNames=new File[pluginFiles.size()];
        for(int x=0;x<fileNames.length;x++)
            fileNames[x]=(File) pluginFiles.get(x);

        return fileNames;
    }

    //--------------------------------------------------------------------------
    // Checks if a plugin(InfoSheet) is installed
    public boolean isItInstalled(PluginInfoSheet infoSheet){
        Iterator iterator=plugins.keySet().iterator();
        // Sheets are matched by file name rather than by identity, so a separately created sheet
        // for the same file counts as installed.
        PluginInfoSheet infoSheetFromMap;
        while(iterator.hasNext()){
            infoSheetFromMap=(PluginInfoSheet)iterator.next();
            if(infoSheet.getFileName().equals(infoSheetFromMap
                    .getFileName())
                    &&(extractVersionNumberFromFileName(infoSheet.getFileName())
                    ==extractVersionNumberFromFileName(infoSheetFromMap
                    .getFileName()))){

                return true;
            }
        }
        return false;
    }

    //--------------------------------------------------------------------------
    // Returns the newest installed version of the plugin specified
    // by infosheet
    public float getNewestVersion(PluginInfoSheet infoSheet){
        // Returns 0.0f when no installed sheet has this file name.
        float ret=0.0f;
        Iterator iterator=plugins.keySet().iterator();
        PluginInfoSheet infoSheetFromMap;
        while(iterator.hasNext()){
            infoSheetFromMap=(PluginInfoSheet)iterator.next();
            if(infoSheet.getFileName().equals(infoSheetFromMap
                    .getFileName()))
                if(Float.parseFloat(infoSheetFromMap.getVersion())>ret)
                    ret=Float.parseFloat(infoSheetFromMap.getVersion());
        }
        return ret;
    }

    //--------------------------------------------------------------------------
    // Extracts and converts a plugins version number from filename
    public float extractVersionNumberFromFileName(String fileName){
        float ret=0.0f;
        // The version is the text between the last '-' and the last ".jar", with '_' read as '.'.
        // For example, english-1_5.jar gives "1.5", which is 1.5f. There is no '-' in english.jar,
        // so it gives 0.0f, and so does text there that is not a float, as in my-dict.jar.
        int startIndex=fileName.lastIndexOf("-");
        int endIndex=fileName.lastIndexOf(".jar");

        // This also covers a missing ".jar", since endIndex is then -1.
        if(startIndex<=-1||startIndex>=endIndex)
            return 0.0f;

        try{
            ret=Float.parseFloat(fileName.
                    substring(startIndex+1,endIndex).replace('_','.')
                    );
        }catch(NumberFormatException nfex){
            return 0.0f;
        }

        return ret;
    }

    public String getNameWithoutVersion(String fileName){
        // Everything before the last '-' is the plugin's base name, so english-1_5.jar becomes
        // english. Without a '-', only a trailing ".jar" is stripped, so english.jar also becomes
        // english.
        int startIndex=fileName.lastIndexOf("-");

        //if there is a version number in the filename
        if(startIndex>-1)
            return fileName.substring(0,startIndex);
        else{
            int endIndex=fileName.lastIndexOf(".jar");
            if(endIndex>-1)
                return fileName.substring(0,endIndex);
            else
                return fileName;
        }
    }

    //--------------------------------------------------------------------------
    public boolean isPluginFileLoadedWithName(String fileName){
        Object[] sheets=getSheets();
        int x=0;
        while(x<sheets.length){
            if(((PluginInfoSheet)sheets[x]).getFileName().equals(fileName))
                return true;
            x++;
        }
        return false;
    }

    //--------------------------------------------------------------------------
    public boolean isPluginFileLoaded(File file){
        Object[] sheets=getSheets();
        int x=0;
        while(x<sheets.length){
            if(file.equals(((PluginInfoSheet)sheets[x]).getFile()))
                return true;
            x++;
        }
        return false;
    }

    //--------------------------------------------------------------------------
    public boolean isItActive(String fileName){
        //--------------------
        //strip version number from filename
        String fileNameStripped=getNameWithoutVersion(fileName);

        // The inactive list holds base names without versions, so deactivating a plugin applies to
        // every version of it.
        Iterator iterator=obvaZa.getPrefs().InActivePlugins.iterator();

        while(iterator.hasNext()){
            String name=(String)iterator.next();
            if(name.equals(fileNameStripped))
                return false;
        }

        return true;
    }

    //--------------------------------------------------------------------------
    public void selectPlugin(PluginInfoSheet sheet){
        selectPlugin(sheet,null);
    }

    //--------------------------------------------------------------------------
    public void selectPlugin(PluginInfoSheet sheet,String subPlugin){
        ArrayList sheetPlugins=getPlugin(sheet);
        // Passing null for both clears the selection and always notifies, even if nothing was
        // selected.
        if(sheet==null&&subPlugin==null){
            selectedPlugin=null;
            selectedSubPlugin=null;
            notifyPluginSelectedListeners();
        }
        else{
            //--------------------
            // If we are trying to select the same sheet
            // that is already selected
            if(sheet==selectedPlugin&&subPlugin==selectedSubPlugin)
                return;
            else{
                //--------------------
                // If we are trying to select the already selected
                // plugin without specifying a subplugin
                if(sheet==selectedPlugin&&subPlugin==null)
                    return;
                else{
                    if(sheetPlugins!=null){
                        selectedPlugin=sheet;
                        for(int x=0;x<sheetPlugins.size();x++){
                            // A subplugin is matched against toString() of the plugins loaded from
                            // this sheet. An unknown or null name still selects the sheet, but
                            // with no subplugin.
                            if(sheetPlugins.get(x).toString().equals(subPlugin)){
                                selectedSubPlugin=subPlugin;
                                notifyPluginSelectedListeners();
                                return;
                            }
                        }
                        selectedSubPlugin=null;
                        notifyPluginSelectedListeners();
                    }
                    else{
                        // A sheet with no loaded plugins cannot be selected, so the selection is
                        // cleared instead.
                        selectedPlugin=null;
                        selectedSubPlugin=null;
                        notifyPluginSelectedListeners();
                    }
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    // Returns the selected plugin
    public PluginInfoSheet getSelectedPlugin(){
        return selectedPlugin;
    }

    //--------------------------------------------------------------------------
    // Returns the selected subplugin
    public String getSelectedSubPlugin(){
        return selectedSubPlugin;
    }

    //--------------------------------------------------------------------------
    // Mark a plugin as active
    public void setActive(String fileName){
        //strip version number from filename
        String fileNameStripped=getNameWithoutVersion(fileName);

        // Removes the versionless base name, re-enabling every version.
        obvaZa.getPrefs().InActivePlugins.remove(fileNameStripped);
    }

    //--------------------------------------------------------------------------
    // Mark a plugin as inactive
    public void setInActive(String fileName){
        //strip version number from filename
        String fileNameStripped=getNameWithoutVersion(fileName);

        // Adds the versionless base name. Nothing stops the same name being added more than once.
        obvaZa.getPrefs().InActivePlugins.add(fileNameStripped);
    }

    //--------------------------------------------------------------------------
    // Go through the inactive list and remove any plugin that dosent seem to
    // exist
    public void cleanUpInactivePluginList(){
        Iterator iterator=obvaZa
            .getPrefs().InActivePlugins.iterator();
        while(iterator.hasNext()){
            String name=iterator.next().toString();
            // Non-strict match: a name survives if any available version of that plugin exists.
            // iterator.remove is used because removing through the list while iterating would
            // break the iteration.
            if(!isItAvailable(name,false))
                iterator.remove();
        }
    }

    //--------------------------------------------------------------------------
    //Check if there is a newer version of the plugin
    //represented by fileName avalible in the plugin dirs
    public boolean isThereNewerPluginFileAvailable(String fileName){
        File[] list=getAvailablePluginFiles();

        float versionNumber=extractVersionNumberFromFileName(fileName);
        for(int x=0;x<list.length;x++){
            String listedName=getNameWithoutVersion(list[x].getName());
            if(listedName.equals(getNameWithoutVersion(fileName))
                    &&(extractVersionNumberFromFileName(list[x].
                    getName())>versionNumber))
                return true;
        }
        return false;
    }
    //--------------------------------------------------------------------------
    //Check if there is a newer version of the plugin
    //represented by fileName avalible in the global plugin dir
    public boolean isThereNewerGlobalPluginFileAvailable(String fileName){
        File[] list=getGlobalPluginFiles();

        float versionNumber=extractVersionNumberFromFileName(fileName);
        for(int x=0;x<list.length;x++){
            String listedName=getNameWithoutVersion(list[x].getName());
            if(listedName.equals(getNameWithoutVersion(fileName))
                    &&(extractVersionNumberFromFileName(list[x].
                    getName())>versionNumber))
                return true;
        }
        return false;
    }

    //--------------------------------------------------------------------------
    //Check if there is a newer version of the plugin
    //represented by fileName avalible in the local plugin dir
    public boolean isThereNewerLocalPluginFileAvailable(String fileName){
        File[] list=getLocalPluginFiles();

        float versionNumber=extractVersionNumberFromFileName(fileName);
        for(int x=0;x<list.length;x++){
            String listedName=getNameWithoutVersion(list[x].getName());
            if(listedName.equals(getNameWithoutVersion(fileName))
                    &&(extractVersionNumberFromFileName(list[x].
                    getName())>versionNumber))
                return true;
        }
        return false;
    }

    //--------------------------------------------------------------------------
    public boolean isItAvailable(String name,boolean strict){
        // In non-strict mode, only the base names without versions are compared. In strict mode,
        // the full file name must match exactly.
        File[] pluginList=getPluginFiles();
        for(int x=0;x<pluginList.length;x++){
            //check if it excists without matching the version number
            if(strict==false){
                String plugName=getNameWithoutVersion(pluginList[x].getName());
                String inName=getNameWithoutVersion(name);

                if(plugName.equals(inName))
                    return true;
            }
            //check if a plugin with exact filename is available
            else if(pluginList[x].getName().equals(name))
                return true;
        }
        return false;
    }

    //--------------------------------------------------------------------------
    // Check if fileName is present in the plugin dir
    public boolean isExist(File file){
        // Only files that survive getPluginFiles count, so an older version shadowed by a newer
        // one is not reported as existing.
        File[] list=getPluginFiles();
        for(int x=0;x<list.length;x++)
            if(list[x].equals(file))
                return true;
        return false;
    }

    //--------------------------------------------------------------------------
    ScanThread scanThread;

    public void scanPlugins(){
        new Thread(){
            public void run(){
                // Polls every 100 ms until the previous scan thread has ended, so two scans never
                // run at once. scanPlugins itself returns immediately because the waiting happens
                // on this extra thread. One waiter at a time checks and starts, so two waiters
                // cannot both see no scan running.
                synchronized(ScanThread.class){
                    while(scanThread!=null&&scanThread.isAlive())
                        try{ Thread.sleep(100);
                        }
                        catch(InterruptedException iex){}

                    scanThread=new ScanThread(PluginManager.this);
                    scanThread.start();
                }
            }
        }.start();
    }

    //--------------------------------------------------------------------------
    static class ScanThread extends Thread{
        private final PluginManager manager;

        ScanThread(PluginManager manager){
            this.manager=manager;
        }

        //----------------------------------------------------------------------
        public void run(){
            // Sheets whose file has vanished or been deactivated are removed before the rescan.
            // Otherwise they would stay registered and block reloading through isPluginFileLoaded.
            manager.cleanupPlugins();

            manager.checkPluginDirForChanges();

            File[] files=manager.getPluginFiles();

            ZipFile zip=null;

            ZipEntry zipEntry; // The entry read from the zip file

            String name; // The name of the logical file in the zip file

            boolean firstDataFile=true;
            ClassLoader classLoader=null;

            //------------------
            //remember, a new scan won't start until this method
            //has returned.
            for(int x=0;x<files.length;x++){
                File file=files[x];
                PluginInfoSheet inf=null;

                try{
                    //------------------
                    //If this is the first file we're encountering
                    if(firstDataFile==true){
                        firstDataFile=false;

                        //------------------
                        //Check if there is a previously selected plugin, and
                        //see if it is present and active
                        Prefs preferences=manager.obvaZa.getPrefs();
                        // The last selected plugin is loaded first only if its exact file name is
                        // still present (strict match) and it is not on the inactive list.
                        // Otherwise the scan proceeds in directory order.
                        if((preferences.lastSelectedPlugin!=null)
                                &&(manager.isItAvailable(preferences.
                                lastSelectedPlugin.getFileName(),true))
                                &&(manager.isItActive(preferences.
                                lastSelectedPlugin.getFileName()))){
                            // The preferences hold only a file name, so the full path is rebuilt
                            // here. The global directory is tried first and the local one is the
                            // fallback. This matches the global-first order of
                            // getAvailablePluginFiles.
                            file=new File(manager.obvaZa
                                .getGlobalPluginDirPath()
                                +ObvaZa.getFileSeparator()
                                +manager.obvaZa.getPrefs().lastSelectedPlugin.
                                getFileName());

                            //------------------
                            //if not in the global plugin files, we must be
                            //in the local files
                            if(!file.exists()){
                                file=new File(manager.obvaZa
                                    .getPluginDirPath()
                                    +ObvaZa.getFileSeparator()
                                    +manager.obvaZa.getPrefs().lastSelectedPlugin.
                                    getFileName());
                            }

                            // Setting x to -1 makes the loop start over at index 0 once the
                            // preferred plugin has been loaded. When that same file comes up again
                            // in the normal pass, isPluginFileLoaded skips it, so it is loaded
                            // only once. firstDataFile guarantees this jump happens at most once
                            // per scan.
                            x=-1; //load this one first, then start over with the first file
                        }
                    }

                    //------------------
                    //if the plugin is inactive
                    if(!manager.isItActive(file.getName())){
                        continue;
                    }

                    //------------------
                    //if the plugin file we're trying to open is already
                    //loaded, skip processing and read the next file...
                    if(manager.isPluginFileLoaded(file)){
                        System.out.println("Plugin "+file.getName()+" is "
                            +"already loaded");
                        continue;
                    }

                    //------------------
                    //Open the zip file
                    zip=null;
                    try{
                        zip=new ZipFile(file);
                    }catch(ZipException zex){
                        System.out.println("The plugin file named: "
                            +file.getName()+" is corrupted. "
                            +"Trying to delete...");
                        try{
                            file.delete();
                        }catch(Exception ex){}
                        continue;
                    }

                    System.out.println("\nscanPlugins(): Processing file: "
                        +zip.getName());

                    //------------------
                    //if it's not null
                    if(zip!=null){
                        //------------------
                        // Create and Insert the InfoSheet
                        System.out.println("Loading InfoSheet from file named: "
                            +zip.getName());
                        // CreateInfoSheet returning null skips the file. The zip is closed first
                        // because the loop continues past the normal close.
                        inf=PluginInfoSheet.CreateInfoSheet(file);
                        if(inf==null){
                            System.out.println("Unable to load InfoSheet from "
                                +"file named: "+zip.getName()+" Skipping..."); //message
                            try{ zip.close();
                            }catch(IOException ioEx){}
                            continue;//next data file
                        }

                        //------------------
                        //skip plugins that need a newer ObvaZa
                        if(Float.parseFloat(inf.getMinObvaZaVersion())>ObvaZa.getObvaZaVersion()){
                            System.out.println("Unable to load plugin named "
                                +inf.getName()+" (ObvaZa version "
                                +inf.getMinObvaZaVersion()+" or higher "
                                +"needed) Skipping...");//message
                            //---------
                            //close and continue
                            try{ zip.close();
                            }catch(IOException ioEx){}
                            continue;//next data file
                        }

                        //------------------
                        //set the file name from the plugin file
                        inf.setFileName(file.getName());

                        //set the size from the plugin file
                        inf.setSize(Long.toString(file.length()));

                        //------------------
                        //Load the plug-in(s) from the data file onto the map
                        classLoader=new PluginLoader(zip.getName());

                        //------------------
                        // Go through all entries of the zip file
                        Enumeration entries=zip.entries();

                        // Loop untill all entries have been read
                        while(entries.hasMoreElements()){
                            // Get the zip entry object.
                            zipEntry=(ZipEntry) entries.nextElement();

                            // Get the name of the file associated with the
                            // entry object
                            name=zipEntry.getName();

                            // If we have a plug-in file
                            if(name.endsWith("Plugin.class")){
                                // Load the plugin in to memory
                                Object obj=classLoader.loadClass(name)
                                    .newInstance();

                                // No errors occured, and the plugin (obj)
                                // is an instance of our official Plugin type...
                                if(obj instanceof info.obvaza.Plugin)
                                    manager.pushPlugin(inf,((Plugin)obj));
                            }
                        }

                        // Fires once per file, after all of that file's plugins are in the map.
                        manager.notifyPluginAddedListeners(inf);
                    }

                    //------------------
                    //Close the zip file
                    zip.close();
                }catch(Exception ex){
                    // Any failure in one file is logged and the scan moves on to the next file.
                    // Plugins already pushed for it are removed again, and the zip is closed.
                    System.out.println("scanPlugins(): An error occurred "
                        +"while loading plugin named: "
                        +file.getName()+" Skipping...");
                    ex.printStackTrace();
                    if(inf!=null&&manager.getPlugin(inf)!=null)
                        manager.removePlugin(inf);
                    if(zip!=null)
                        try{ zip.close();
                        }catch(IOException ioEx){}
                }
            }

            // Always fires after the loop, even when no file loaded. The event is built with the
            // manager's live map.
            manager.notifyPluginScanFinishedListeners();
        }//end of run()
    }//end of inner class ScanThread

    //--------------------------------------------------------------------------
    void cleanupPlugins(){
        Object[] sheets=getSheets();
        for(int x=0;x<sheets.length;x++){
            PluginInfoSheet sheet=(PluginInfoSheet)sheets[x];
            File file=sheet.getFile();
            if(!isExist(file)||!isItActive(file.getName()))
                this.removePlugin(sheet);
        }
    }

    //--------------------------------------------------------------------------
    long getSize(ZipFile zipFile){
        // Reads the size from disk by the zip's path, not from the zip's entries.
        return new File(zipFile.getName()).length();
    }

    //--------------------------------------------------------------------------
    //---Listeners---
    //--------------------------------------------------------------------------
    void notifyPluginAddedListeners(PluginInfoSheet sheet){
        PluginStructureChangeEvent ev=new PluginStructureChangeEvent(this,sheet);
        Vector listenerList;

        synchronized(this){
            // The listener list is copied under the lock, and callbacks run on that copy outside
            // it. Listeners may then add or remove listeners while being notified. Callbacks run
            // on the notifying thread, which during a scan is the scan thread.
            listenerList=(Vector)pluginStructureChangeListeners.clone();
        }

        for(int x=0;x<listenerList.size();x++){
            ((PluginStructureChangeListener)listenerList.elementAt(x)).pluginAdded(ev);
        }
    }

    //--------------------------------------------------------------------------
    void notifyPluginRemovedListeners(PluginInfoSheet sheet){
        PluginStructureChangeEvent ev=new PluginStructureChangeEvent(this,sheet);

        Vector listenerList;

        synchronized(this){
            // Same copy-then-call pattern as pluginAdded.
            listenerList=(Vector)pluginStructureChangeListeners.clone();
        }

        for(int x=0;x<listenerList.size();x++)
            ((PluginStructureChangeListener)listenerList.elementAt(x)).pluginRemoved(ev);
    }

    //--------------------------------------------------------------------------
    void notifyPluginFilesChangedListeners(File[] files){
        //---------
        //go through the inativePlugins list, remove any plugin that dosent exist
        cleanUpInactivePluginList();

        PluginFilesChangeEvent ev=new PluginFilesChangeEvent(this,files);

        Vector listenerList;

        synchronized(this){
            listenerList=(Vector)pluginFilesChangeListeners.clone();
        }

        for(int x=0;x<listenerList.size();x++){
            ((PluginFilesChangeListener)listenerList.elementAt(x)).
                pluginFilesChanged(ev);
        }
    }

    //--------------------------------------------------------------------------
    void notifyPluginSelectedListeners(){
        PluginSelectionEvent ev=new PluginSelectionEvent(this,
            selectedPlugin,selectedSubPlugin);

        Vector listenerList;

        synchronized(this){
            // Same copy-then-call pattern. The event carries the selection as it is at this
            // moment.
            listenerList=(Vector)pluginSelectionListeners.clone();
        }

        for(int x=0;x<listenerList.size();x++)
            ((PluginSelectionListener)listenerList.elementAt(x)).
                pluginSelected(ev);
    }

    //--------------------------------------------------------------------------
    void notifyPluginScanFinishedListeners(){
        PluginScanFinishedEvent ev=
            new PluginScanFinishedEvent(this,plugins);
        Vector listenerList;

        synchronized(this){
            listenerList=(Vector)pluginScanFinishedListeners.clone();
        }

        for(int x=0;x<listenerList.size();x++)
            ((PluginScanFinishedListener)listenerList.elementAt(x)).
                pluginScanFinished(ev);
    }

    //--------------------------------------------------------------------------
    public synchronized void addPluginStructureChangeListener(PluginStructureChangeListener listener){
        pluginStructureChangeListeners.addElement(listener);
    }

    //--------------------------------------------------------------------------
    public synchronized void removePluginStructureChangeListener(PluginStructureChangeListener listener){
        pluginStructureChangeListeners.removeElement(listener);
    }

    //--------------------------------------------------------------------------
    public synchronized void addPluginFilesChangeListener(PluginFilesChangeListener listener){
        pluginFilesChangeListeners.addElement(listener);
    }

    //--------------------------------------------------------------------------
    public synchronized void removePluginFilesChangeListener(PluginFilesChangeListener listener){
        pluginFilesChangeListeners.removeElement(listener);
    }

    //--------------------------------------------------------------------------
    public synchronized void addPluginSelectionListener(PluginSelectionListener listener){
        pluginSelectionListeners.addElement(listener);
    }

    //--------------------------------------------------------------------------
    public synchronized void removePluginSelectionListener(PluginSelectionListener listener){
        pluginSelectionListeners.removeElement(listener);
    }

    //--------------------------------------------------------------------------
    public synchronized void addPluginScanFinishedListener(PluginScanFinishedListener listener){
        pluginScanFinishedListeners.addElement(listener);
    }

    //--------------------------------------------------------------------------
    public synchronized void removePluginScanFinishedListener(
            PluginScanFinishedListener listener){
        pluginScanFinishedListeners.removeElement(listener);
    }

}

/*
 * Runs on its own thread to fill a Swing plugin tree from the .jar files in the plugin folder. run
 * first syncs plugin files and prunes stale nodes, then, for each active jar not yet loaded, reads
 * its info sheet, inserts a folder node under the root and adds one child for each Plugin class it
 * instantiates. All tree model changes go through SwingUtilities.invokeAndWait, so the worker
 * waits for each edit on the event thread before going on. The pluginFolderTreeNode field carries
 * the current folder node between the worker and those event-thread edits, and checkExpand
 * restores the selection saved in prefs.
 */
package info.obvaza;

import info.obvaza.gui.AdvDefaultMutableTreeNode;
import info.obvaza.pluginstuff.PluginInfoSheet;
import info.obvaza.pluginstuff.PluginLoader;
import info.obvaza.pluginstuff.PluginManager;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeGen extends Thread
{
	final JTree tree;
	DefaultMutableTreeNode top;
	/**
	 * Written inside the event-thread runnable and read by the worker after invokeAndWait returns;
	 * null means no folder node was inserted yet for the current file.
	 */
	AdvDefaultMutableTreeNode pluginFolderTreeNode;
	File baseDir;
	Prefs prefs;
	boolean autoSelect;
	PluginManager pluginManager;

	public TreeGen(PluginManager pluginManager, Prefs prefs, JTree pluginTree, boolean autoSelect)
	{
		this.pluginManager = pluginManager;
		this.autoSelect = autoSelect;
		this.prefs = prefs;
		tree = pluginTree;

		top = (DefaultMutableTreeNode) ((DefaultTreeModel) pluginTree.getModel()).getRoot();
		baseDir =  new File(ObvaZa.getPluginDirPath());

		// checkExpand reads prefs.pluginInfoSheet whenever autoSelect is true, so autoSelect is
		// turned off when no sheet was saved.
		if((this.autoSelect) && (prefs.pluginInfoSheet == null))
		{
			this.autoSelect = false;
		}
	}

	public void run()
	{
		// Order matters: files are synced and stale nodes removed before the folder is scanned, so
		// the checks below see the current state.
		pluginManager.syncPluginFiles();
		cleanupTree();
		
		String[] fileNames = null;
		boolean autoLoadUsed = true;
		
		if(baseDir.isDirectory())
		{
			fileNames = baseDir.list(new DirFilter(".jar"));
		}
		
		int x = 0;
		
		// fileNames stays null when the folder is missing, and then nothing is loaded.
		while( (fileNames != null && x < fileNames.length) )
		{
			String fileNameToLoad = fileNames[x];
			ZipFile jarFile = null;
			
			try
			{
				// Only the first pass can swap in the saved plugin. With files [a.jar, b.jar] and
				// b.jar saved, b.jar loads first, x then becomes 0, a.jar loads, and b.jar is met
				// again and takes the already-loaded branch.
				if (autoLoadUsed == true) 
				{
					autoLoadUsed = false;
					
					// select the previous used when ObvaZa was shutdown
					if((prefs.pluginInfoSheet != null) && (pluginManager.isItAvailable(prefs.pluginInfoSheet.getFileName(), true)) && ( pluginManager.isItActive(prefs.pluginInfoSheet.getFileName()) ))
					{
						fileNameToLoad = prefs.pluginInfoSheet.getFileName();
						// -1 because x gets incremented right afterwards
						x = -1;
					}
				}
				
				if(pluginManager.isThereNewerPluginFileAvailable(fileNameToLoad))
				{
					File f = new File(ObvaZa.getPluginDirPath()+ObvaZa.getFileSeparator()+fileNameToLoad);
					// delete the old version
					f.delete();
					x++;
					continue;
				}
				
				if(!pluginManager.isItActive(fileNameToLoad))
				{
					x++;
					continue;
				}
				
				// A loaded plugin gets no new node; its existing node is only re-checked for
				// expansion and selection.
				if(pluginManager.isPluginFileLoaded(fileNameToLoad))
				{
					System.out.println("Plugin "+ fileNameToLoad +" is already loaded");
					final AdvDefaultMutableTreeNode loadedNode = getNodeForFileName(fileNameToLoad);
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							checkExpand(loadedNode);
						}
					});
					x++;
					continue;
				}
				
				// Reset so the catch block can tell whether this file's folder node was inserted.
				pluginFolderTreeNode = null;
		
				File f = new File(baseDir + "/" + fileNameToLoad);
				
				jarFile = new ZipFile(f);
				System.out.println("\nTreeGen: Processing file: "+jarFile.getName());
				if (jarFile != null)
				{
					System.out.println("Loading InfoSheet from file named: "+jarFile.getName());
					final PluginInfoSheet sheet = PluginInfoSheet.CreateInfoSheet(jarFile);
					if (sheet == null)
					{
						System.out.println("Unable 0to load InfoSheet from file named: "+jarFile.getName()+" Skipping...");
						// skip this one
						x++;
						try { jarFile.close(); } catch (IOException ee) { }
						continue;
					}
										
					// check to see if ObvaZa is new enough for this plugin
					if (Float.parseFloat(sheet.getMinObvaZaVersion()) > ObvaZa.getObvaZaVersion())
					{
						System.out.println("Unable to load plugin named "+sheet.getName()+" (ObvaZa version "+sheet.getMinObvaZaVersion()+" or higher needed) Skipping...");
						x++;
						try { jarFile.close(); } catch (IOException ee) { }
						continue;
					}
					
					sheet.setFileName(fileNameToLoad);
					sheet.setSize(Long.toString(getSize(jarFile)));
					
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run() 
						{   
							((DefaultTreeModel) tree.getModel()).insertNodeInto(pluginFolderTreeNode = new AdvDefaultMutableTreeNode(sheet), top, 0);
							tree.validate();
							tree.repaint();
						}
					});
					
					PluginLoader pluginLoader = new PluginLoader(jarFile.getName());
					Enumeration entries = jarFile.entries();
					
					while (entries.hasMoreElements())
					{
						ZipEntry entry = (ZipEntry) entries.nextElement();
						String entryName = entry.getName();
						
						// Only entries whose names end in "Plugin.class" are tried. Each is
						// instantiated through its no-argument constructor, and only Plugin
						// instances are registered and shown.
						if (entryName.endsWith("Plugin.class"))
						{
							System.out.println("TreeGen: I want the PluginLoader to load the class named: "+entryName);
							Class pluginClass = pluginLoader.loadClass(entryName);
							final Object plugin = pluginClass.newInstance();
							
							if(plugin instanceof Plugin)
							{
								pluginManager.pushPlugin(sheet, (Plugin) plugin);
							
								SwingUtilities.invokeAndWait(new Runnable()
								{
									public void run() 
									{   
										DefaultMutableTreeNode node = new DefaultMutableTreeNode(plugin);
										((DefaultTreeModel) tree.getModel()).insertNodeInto(node, pluginFolderTreeNode, 0);
										tree.validate();
										tree.repaint();
									}
								});
							}
						}
					}
					
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							checkExpand(pluginFolderTreeNode);
						}
					});
				}
				x++;
				
				try { jarFile.close(); } catch (IOException exc) { System.out.println("Unable to close jarFile"); }
				
			}
			catch (Exception e)
			{
				System.out.println("TreeGen: An error occurred while loading plugin named: "+fileNameToLoad+" Skipping...");
				e.printStackTrace();
				x++;				
				
				// The jar is closed, and the plugins it already gave are removed with its node.
				if (jarFile != null) try { jarFile.close(); } catch (IOException exc) { }
				if (pluginFolderTreeNode != null && pluginManager.getPlugin(pluginFolderTreeNode.getInfoSheet()) != null)
				{
					pluginManager.removePlugin(pluginFolderTreeNode.getInfoSheet());
				}
				
				try
				{
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run() 
						{   
							((DefaultTreeModel) tree.getModel()).removeNodeFromParent(pluginFolderTreeNode);
						}
					});
				}
				catch(java.lang.reflect.InvocationTargetException exc) { }
				catch(java.lang.InterruptedException exc) { }

			}

		}
	}


	
	/**
	 * Removes the plugin and its tree node for every sheet whose file is no longer available, has
	 * a newer file waiting, or is inactive; both branches do the same work.
	 */
	public void cleanupTree()
	{	
		Object[] sheets = pluginManager.getSheets();
		
		for(int i = 0; i < sheets.length; i++)
		{
			PluginInfoSheet sheet = (PluginInfoSheet) sheets[i];
			String name = sheet.getFileName();
			
			if(!pluginManager.isItAvailable(name, true))
			{
				pluginManager.removePlugin(sheet);
				final AdvDefaultMutableTreeNode node = getNodeForFileName(name);
				
				try
				{
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							((DefaultTreeModel) tree.getModel()).removeNodeFromParent(node);
						}
					});
				}
				catch(java.lang.reflect.InvocationTargetException exc) { }
				catch(java.lang.InterruptedException exc) { }
			}
			else if(pluginManager.isThereNewerPluginFileAvailable(name) || (!pluginManager.isItActive(name)))
			{
				pluginManager.removePlugin(sheet);
				final AdvDefaultMutableTreeNode node = getNodeForFileName(name);
				
				try
				{
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							((DefaultTreeModel) tree.getModel()).removeNodeFromParent(node);
						}
					});
				}
				catch(java.lang.reflect.InvocationTargetException exc) { }
				catch(java.lang.InterruptedException exc) { }
			}
		}
	}
	
	/**
	 * Always expands the root. When auto-select is on and this node holds the saved file, it also
	 * expands the node and selects the child whose label matches prefs.selectedNodeName, falling
	 * back to the folder node itself. Clearing autoSelect afterwards means only the first match is
	 * selected.
	 */
	void checkExpand(AdvDefaultMutableTreeNode node)
	{
		tree.expandPath(new TreePath(top.getPath()));
		
		if (!autoSelect)
		{
			return;
		}
		
		if (node.getInfoSheet().getFileName().equals(prefs.pluginInfoSheet.getFileName()))
		{
			TreePath path = new TreePath(node.getPath());
		
			tree.expandPath(path);
		
			for (int i = 0; i < node.getChildCount(); i++)
			{
				if (prefs.selectedNodeName != null && node.getChildAt(i).toString().equals(prefs.selectedNodeName))
				{
					tree.setSelectionPath(new TreePath( ((DefaultMutableTreeNode) node.getChildAt(i)).getPath() ));
					autoSelect = false;
					return;
				}
			}
			
			// just select the top node
			tree.setSelectionPath(path);
			autoSelect = false;
			
		}
	}

	/**
	 * Length of the jar on disk, found through the zip's file name; File.length gives 0 for a
	 * missing file.
	 */
	long getSize(ZipFile zipFile)
	{
		File f = new File(zipFile.getName());
		return f.length();
	}
	
	/**
	 * Linear scan of the root's direct children only, each cast to AdvDefaultMutableTreeNode;
	 * returns the first node whose sheet file name matches, or null.
	 */
	AdvDefaultMutableTreeNode getNodeForFileName(String fileName)
	{
		AdvDefaultMutableTreeNode tempNode = null;
		
		for(int i = 0; i < top.getChildCount(); i++)
		{
			tempNode = ((AdvDefaultMutableTreeNode) top.getChildAt(i));
			
			if(tempNode.getInfoSheet().getFileName().equals(fileName))
			{
				return tempNode;
			}
		}
		
		return null;
	}
}

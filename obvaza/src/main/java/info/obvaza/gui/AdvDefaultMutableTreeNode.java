/*
 * Tree node that holds one plugin's info sheet together with a label. The label defaults to the
 * sheet's name, and toString returns it so the tree shows that text.
 */
package info.obvaza.gui;

import info.obvaza.pluginstuff.PluginInfoSheet;

import javax.swing.tree.DefaultMutableTreeNode;

public class AdvDefaultMutableTreeNode extends DefaultMutableTreeNode
{
	PluginInfoSheet sheet;
	String name;

	public AdvDefaultMutableTreeNode(PluginInfoSheet sheet)
	{
		super(sheet.getName());
		this.name = sheet.getName();
		this.sheet = sheet;
	}
	
	public AdvDefaultMutableTreeNode(String name, PluginInfoSheet sheet)
	{
		super(name);
		this.name = name;
		this.sheet = sheet;
	}

	public String getName()
	{
		return name;
	}

	public PluginInfoSheet getInfoSheet()
	{
		return sheet;
	}
	
	public String toString()
	{
		return name;
	}

}

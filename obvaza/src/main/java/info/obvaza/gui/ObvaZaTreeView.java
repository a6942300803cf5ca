/*
 * Shows the plugin tree, rooted at a node labelled with the localized "Dictionaries" string, and
 * turns each selection into output. The handler climbs from the chosen node to the nearest
 * non-leaf node and takes its info sheet when that node is an AdvDefaultMutableTreeNode. It stores
 * the sheet and any chosen leaf's name in ObvaZa's prefs, then asks the output manager to show
 * them.
 */
package info.obvaza.gui;

import info.obvaza.ObvaZa;
import info.obvaza.pluginstuff.PluginInfoSheet;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

public class ObvaZaTreeView extends JPanel {
  ObvaZa obvaZa;
  DefaultMutableTreeNode pluginRootTreeNode = new DefaultMutableTreeNode(ObvaZa.getString("Dictionaries"));
  public JTree pluginTree = new JTree(pluginRootTreeNode);

  public ObvaZaTreeView(ObvaZa obvaZa) {
    this.obvaZa = obvaZa;
    
    this.setBackground(Color.white);
    this.add(pluginTree);
    pluginTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        pluginTree_valueChanged(e);
      }
    });

  }

  void pluginTree_valueChanged(TreeSelectionEvent e) {
    System.out.println("plugintree value changed: meghivtak");    

    DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
    Object node = selectedNode;
    PluginInfoSheet pluginInfoSheet = null;
    if(selectedNode.isRoot())    
      return;
    // With root > plugin > entry, picking entry climbs once to plugin, and picking plugin skips
    // the loop. A plugin node without children is itself a leaf, so the walk passes it.
    while(((DefaultMutableTreeNode)node).isLeaf()) {
      node = ((DefaultMutableTreeNode)node).getParent();
    }
    if(node instanceof AdvDefaultMutableTreeNode) {
      pluginInfoSheet = ((AdvDefaultMutableTreeNode)node).getInfoSheet();
      obvaZa.getPrefs().pluginInfoSheet = pluginInfoSheet;
      obvaZa.getPrefs().selectedNodeName = null;
    }
    if(selectedNode.isLeaf()) {
      obvaZa.getOutputManager().show(pluginInfoSheet, selectedNode.toString());
      obvaZa.getPrefs().selectedNodeName = selectedNode.toString();
    }
    else {
      obvaZa.getOutputManager().show(pluginInfoSheet);
    }
  }

}

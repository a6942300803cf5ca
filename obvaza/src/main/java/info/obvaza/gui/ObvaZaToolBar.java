/*
 * Builds the same three-button plugin tool bar as DefaultToolBarModul: rescan, activate/deactivate
 * and download/install, left to right, non-floating, with rollover borders. Unlike that class, it
 * neither takes nor stores an ObvaZa instance. Tooltips still come from the static
 * ObvaZa.getString, so that lookup must work before this constructor runs. Each button's anonymous
 * listener calls one of the three package-private handler methods that follow the constructor.
 */
package info.obvaza.gui;

import info.obvaza.IconBank;
import info.obvaza.ObvaZa;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class ObvaZaToolBar extends JToolBar {
  JButton downloadSmallButton = new JButton();
  JButton activateSmallButton = new JButton();
  JButton rescanSmallButton = new JButton();


  public ObvaZaToolBar() {
    this.setFloatable(false);
    this.putClientProperty("JToolBar.isRollover",Boolean.TRUE);

    // Buttons are added before they are configured; the order of addition alone fixes their
    // left-to-right position.
    this.add(rescanSmallButton);
    this.add(activateSmallButton);
    this.add(downloadSmallButton);
    
    downloadSmallButton.setIcon(IconBank.FolderIn);
    downloadSmallButton.setToolTipText(ObvaZa.getString("Download&Install"));
    downloadSmallButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        downloadButton_actionPerformed(e);
      }
    });
    
    activateSmallButton.setIcon(IconBank.plug);
    activateSmallButton.setToolTipText(ObvaZa.getString("ActivateDeactivate"));
    activateSmallButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        activateButton_actionPerformed(e);
      }
    });


    rescanSmallButton.setIcon(IconBank.rescan);
    rescanSmallButton.setToolTipText(ObvaZa.getString("Rescan"));
    rescanSmallButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rescanButton_actionPerformed(e);
      }
    });

  }
  
  void downloadButton_actionPerformed(ActionEvent e) {
  
  }

 	void activateButton_actionPerformed(ActionEvent e) {

  }

  void rescanButton_actionPerformed(ActionEvent e) {

  }
}

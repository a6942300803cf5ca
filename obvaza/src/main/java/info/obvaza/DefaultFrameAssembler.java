/*
 * Builds the main window from parts that ObvaZa already holds. The header and toolbar go in a
 * panel at the top. The centre is a horizontal split with the scrollable plugin tree on the left
 * and the output area on the right, and the footer sits at the bottom. The tree view and output
 * manager are fetched from ObvaZa, so ObvaZa must create them before this frame.
 */
package info.obvaza;

import info.obvaza.gui.DefaultMenuBarModule;
import info.obvaza.gui.DefaultToolBarModul;
import info.obvaza.modules.DefaultFooter;
import info.obvaza.modules.DefaultHeader;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * The main window, built from the default modules: header and toolbar at the top, the menu bar,
 * the plugin tree beside the output area, and the footer at the bottom. Closing it closes ObvaZa.
 */
public class DefaultFrameAssembler extends JFrame {
  public DefaultFrameAssembler(final ObvaZa obvaZa) {
    super(ObvaZa.getString("ObvaZaName"));

    JPanel top = new JPanel(new BorderLayout());
    top.add(new DefaultHeader(this), BorderLayout.NORTH);
    top.add(new DefaultToolBarModul(obvaZa), BorderLayout.SOUTH);

    this.setJMenuBar(new DefaultMenuBarModule(obvaZa));
    this.getContentPane().add(top, BorderLayout.NORTH);
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
        new JScrollPane(obvaZa.getObvaZaTreeView()), obvaZa.getOutputManager());
    // The tree side starts 220 pixels wide; the user can drag the divider.
    split.setDividerLocation(220);
    this.getContentPane().add(split, BorderLayout.CENTER);
    this.getContentPane().add(new DefaultFooter(this), BorderLayout.SOUTH);

    // The default close action is switched off so that only the window listener decides what
    // closing does; closeObvaZa stops the plugins and saves Prefs before it disposes the frame and
    // exits.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        obvaZa.closeObvaZa();
      }
    });
    this.setSize(800, 600);
  }
}

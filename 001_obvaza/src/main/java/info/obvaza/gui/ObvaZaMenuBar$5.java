package info.obvaza.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that forwards the rescan item's action to its menu bar.
 */
class ObvaZaMenuBar$5
        implements ActionListener
{

    ObvaZaMenuBar$5(DefaultMenuBarModule menuBar)
    {
        super();
        this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e)
    {
        menuBar.rescanMenuItem_actionPerformed(e);
    }

    private final DefaultMenuBarModule menuBar;
}

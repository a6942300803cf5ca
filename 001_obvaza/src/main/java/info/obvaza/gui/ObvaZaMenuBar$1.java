package info.obvaza.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that forwards the exit item's action to its menu bar.
 */
class ObvaZaMenuBar$1
        implements ActionListener
{

    ObvaZaMenuBar$1(DefaultMenuBarModule menuBar)
    {
        super();
        this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e)
    {
        menuBar.exitMenuItem_actionPerformed(e);
    }

    private final DefaultMenuBarModule menuBar;
}

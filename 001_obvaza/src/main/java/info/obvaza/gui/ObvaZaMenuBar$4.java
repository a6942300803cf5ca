package info.obvaza.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that forwards the activate item's action to its menu bar.
 */
class ObvaZaMenuBar$4
        implements ActionListener
{

    ObvaZaMenuBar$4(DefaultMenuBarModule menuBar)
    {
        super();
        this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e)
    {
        menuBar.activateMenuItem_actionPerformed(e);
    }

    private final DefaultMenuBarModule menuBar;
}

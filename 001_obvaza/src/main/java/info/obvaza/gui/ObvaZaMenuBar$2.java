package info.obvaza.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that forwards the about item's action to its menu bar.
 */
class ObvaZaMenuBar$2
        implements ActionListener
{

    ObvaZaMenuBar$2(DefaultMenuBarModule menuBar)
    {
        super();
        this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e)
    {
        menuBar.aboutMenuItem_actionPerformed(e);
    }

    private final DefaultMenuBarModule menuBar;
}

package info.obvaza.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that forwards the download item's action to its menu bar.
 */
class ObvaZaMenuBar$3
        implements ActionListener
{

    ObvaZaMenuBar$3(DefaultMenuBarModule menuBar)
    {
        super();
        this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent e)
    {
        menuBar.downloadMenuItem_actionPerformed(e);
    }

    private final DefaultMenuBarModule menuBar;
}

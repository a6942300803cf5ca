/*
 * Default text for ObvaZa.getString, which ResourceBundle finds through this class's name. A
 * locale bundle in the same package can override single keys, and any key it lacks falls back to
 * this table. A key the code asks for that is missing everywhere makes getString throw
 * MissingResourceException, and ObvaZaVersion must parse as a float.
 */
package info.obvaza.resource;

import java.util.ListResourceBundle;

public class ObvaZaResources extends ListResourceBundle {

    /**
     * Each row holds a lookup key followed by its display text.
     */
    static final Object[][] contents = {
        {"ObvaZaName", "ObvaZa"},
        {"ObvaZaVersion", "1.0"},
        {"Year", "2026"},
        {"ObvaZaAuthor", "the ObvaZa developers"},
        {"Dictionaries", "Dictionaries"},
        {"ObvaZaMenu", "ObvaZa"},
        {"PluginsMenu", "Plugins"},
        {"AboutMenuItem", "About"},
        {"ExitMenuItem", "Exit"},
        {"Download&Install", "Download & Install"},
        {"ActivateDeactivate", "Activate/Deactivate"},
        {"Rescan", "Rescan"},
        {"PluginURL", "Plugin URL:"},
        {"DownloadError", "Unable to download and install the plugin from"},
        {"LookAndFeelError", "This look and feel is not available:"},
    };

    public Object[][] getContents() {return contents;}
}

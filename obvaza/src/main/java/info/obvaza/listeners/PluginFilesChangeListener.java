/*
 * Callback contract with one method taking a PluginFilesChangeEvent; being an EventListener, it
 * fits standard listener lists.
 */
package info.obvaza.listeners;

import info.obvaza.events.PluginFilesChangeEvent;

import java.util.EventListener;

public interface PluginFilesChangeListener extends EventListener{
    public void pluginFilesChanged (PluginFilesChangeEvent e);
}

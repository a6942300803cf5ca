/*
 * Single-method callback through which implementers receive a PluginSelectionEvent object.
 */
package info.obvaza.listeners;

import info.obvaza.events.PluginSelectionEvent;

import java.util.EventListener;

public interface PluginSelectionListener extends EventListener {
    public void pluginSelected (PluginSelectionEvent e);
}

/*
 * Single-method callback that receives a PluginScanFinishedEvent; as an EventListener it fits
 * standard listener lists.
 */
package info.obvaza.listeners;

import info.obvaza.events.PluginScanFinishedEvent;

import java.util.EventListener;

public interface PluginScanFinishedListener extends EventListener {

        public void pluginScanFinished (PluginScanFinishedEvent e);
}

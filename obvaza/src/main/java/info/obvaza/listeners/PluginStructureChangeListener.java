/*
 * Callback pair receiving a PluginStructureChangeEvent, with one method for removals and one for
 * additions; implementers must supply both.
 */
package info.obvaza.listeners;

import info.obvaza.events.PluginStructureChangeEvent;

import java.util.EventListener;

public interface PluginStructureChangeListener extends EventListener{

        public void pluginRemoved(PluginStructureChangeEvent e);
        public void pluginAdded(PluginStructureChangeEvent e);

}

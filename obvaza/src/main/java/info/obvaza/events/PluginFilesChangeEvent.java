/*
 * Event that keeps the array it was given; getFiles returns that same array, so later changes to
 * it show through.
 */
package info.obvaza.events;

import java.util.EventObject;

/**
 * The plugin folder's files changed; carries the new listing.
 */
public class PluginFilesChangeEvent extends EventObject {
  String[] files;

  public PluginFilesChangeEvent(Object source, String[] files) {
    super(source);
    this.files = files;
  }

  public String[] getFiles() {
    return files;
  }
}

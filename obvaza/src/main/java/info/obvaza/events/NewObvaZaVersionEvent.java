/*
 * Event with only a source; it carries no data beyond EventObject.
 */
package info.obvaza.events;

import java.util.EventObject;

/**
 * A newer ObvaZa version is available. Nothing fires it yet.
 */
public class NewObvaZaVersionEvent extends EventObject {
  public NewObvaZaVersionEvent(Object source) {
    super(source);
  }
}

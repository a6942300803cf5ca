package info.obvaza.listeners;

import info.obvaza.events.NewObvaZaVersionEvent;

import java.util.EventListener;

public interface NewObvaZaVersionListener extends EventListener {

        /**
         * Receives NewObvaZaVersionEvent; extending EventListener lets standard listener
         * lists hold implementations.
         */
        public void newObvaZaVersionAvailable (NewObvaZaVersionEvent e);
}

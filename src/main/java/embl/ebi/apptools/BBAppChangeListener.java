package embl.ebi.apptools;

import java.util.EventListener;

/**
 * Told about application state changes by BBEventSupport.
 */
public interface BBAppChangeListener extends EventListener {

    /**
     * Called with the bean the event support was made for, the new state and the event's
     * identity; it runs in a thread of the event's own, not the event-dispatch thread.
     */
    void appChanged (Object source, BBAppState state, BBEventIdentity id);
}

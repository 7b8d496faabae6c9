package embl.ebi.apptools;

import java.util.Vector;

/**
 * Keeps the BBAppChangeListeners of a bean and fires state changes to them.
 */
public class BBEventSupport {

    private final Object source;
    private Vector listeners = new Vector();

    public BBEventSupport (Object sourceBean) {
	source = sourceBean;
    }

    public void addBBAppChangeListener (BBAppChangeListener listener) {
	if (! listeners.contains (listener)) listeners.addElement (listener);
    }

    public void removeBBAppChangeListener (BBAppChangeListener listener) {
	listeners.removeElement (listener);
    }

    /**
     * Tells the listeners registered at the time of the call, in the order they registered, in
     * the calling thread.
     */
    public void fireBBAppChange (BBAppState state, BBEventIdentity id) {
	Object[] targets;
	synchronized (listeners) {
	    targets = listeners.toArray();
	}
	for (int i = 0; i < targets.length; i++)
	    ((BBAppChangeListener)targets[i]).appChanged (source, state, id);
    }
}

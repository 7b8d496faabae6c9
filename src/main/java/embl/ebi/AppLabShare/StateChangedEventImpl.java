/*
 * Fills the generated StateChangedEvent with a message and the previous and new AnalysisState.
 * format renders them on one line as "[StateChangedEvent] OLD --> NEW", followed by a tab and the
 * message when that is non-empty. State names come from the AnalysisState enum type code through
 * ORBUtil.
 */
package embl.ebi.AppLabShare;

import embl.ebi.corbatools.CUniException;
import embl.ebi.corbatools.ORBUtil;
import embl.ebi.utils.UUtils;

import org.omg.DsLSRAnalysis.AnalysisState;
import org.omg.DsLSRAnalysis.AnalysisStateHelper;
import org.omg.DsLSRAnalysis.StateChangedEvent;

/**
 * This class is an implementation of IDL <code>StateChangedEvent</code>
 * structure (an event which reports about analysis state changes).
 */

public class StateChangedEventImpl extends StateChangedEvent {

    public StateChangedEventImpl() {
    }

    public StateChangedEventImpl(String message,
	    AnalysisState previous_state,
	    AnalysisState new_state) {
	this.message = message;
	this.previous_state = previous_state;
	this.new_state = new_state;
    }

    public String toString() {
	return format (0);
    }

    public String format (int indent) {
	String tabs = ALUtils.indent (indent);
	StringBuffer buf = new StringBuffer ();

	buf.append (tabs);
	buf.append ("[StateChangedEvent] ");
	try {
	    // A null state is left blank while the arrow still prints. If a lookup throws, the rest of
	    // the state text is skipped and "ERROR: " plus the exception text is appended; the message
	    // still follows.
	    if (previous_state != null) {
		buf.append (ORBUtil.enumToString (AnalysisStateHelper.type (),
			previous_state.value ()));
	    }
	    buf.append (" --> ");
	    if (new_state != null) {
		buf.append (ORBUtil.enumToString (AnalysisStateHelper.type (),
			new_state.value ()));
	    }
	} catch (CUniException ex) {
	    buf.append (new StringBuffer ("ERROR: ").append (ex.toString ()).toString ());
	}
	if (UUtils.isEmpty (message) == false) {
	    buf.append (new StringBuffer ("\t").append (message).toString ());
	}

	return new String (buf);
    }
}

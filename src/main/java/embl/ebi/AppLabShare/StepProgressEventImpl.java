package embl.ebi.AppLabShare;

import embl.ebi.utils.UUtils;

import org.omg.DsLSRAnalysis.StepProgressEvent;

/**
 * This class is just an implementation of IDL <code>StepProgressEvent</code>
 * structure (an event which reports about analysis progress from step point
 * of view).
 */

public class StepProgressEventImpl extends StepProgressEvent {

    public StepProgressEventImpl() {
	this.message = "";
    }

    public StepProgressEventImpl(String message,
	    int total_steps,
	    int steps_completed) {
	this.message = message;
	this.total_steps = total_steps;
	this.steps_completed = steps_completed;
    }

    public String toString() {
	return format (0);
    }

    public String format(int indent) {
	String tabs = ALUtils.indent(indent);
	StringBuffer  buf = new StringBuffer();

	buf.append(tabs);
	// 3 completed of 10 total gives "Completed 3 steps from 10". The two counts are printed as
	// given, with no check that completed fits within total.
	buf.append(new StringBuffer ("Completed ").append (steps_completed).append (" steps from ").append (total_steps).toString ());
	// The message goes after a tab, and only when it is non-empty.
	if (UUtils.isEmpty (message) == false) {
	    buf.append (new StringBuffer ("\t").append (message).toString ());
	}

	return new String(buf);
    }
}

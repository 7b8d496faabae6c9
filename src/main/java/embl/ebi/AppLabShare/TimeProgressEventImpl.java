package embl.ebi.AppLabShare;

import org.omg.DsLSRAnalysis.TimeProgressEvent;

/**
 * This class is just an implementation of IDL <code>TimeProgressEvent</code>
 * structure, which is used for rough notification of analysis progress.
 */

public class TimeProgressEventImpl extends TimeProgressEvent {

    public TimeProgressEventImpl() {
	this.message = "";
    }

    public TimeProgressEventImpl(String message, long time_remaining) {
	this.message = message;
	this.time_remaining = time_remaining;
    }

    public String toString() {
	return format (0);
    }

    public String format (int indent) {
	// Divides by 10,000,000 and truncates, so 25,000,000 prints "2". indent and message are
	// ignored.
	return new StringBuffer (String.valueOf (time_remaining / 10000000)).toString ();
    }
}

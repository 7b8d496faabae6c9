package embl.ebi.AppLabShare;

import org.omg.DsLSRAnalysis.PercentProgressEvent;

/**
 * This class is just an implementation of IDL <code>PercentProgressEvent</code>
 * structure, which is used for notification of analysis progress.
 */

public class PercentProgressEventImpl extends PercentProgressEvent {

    public PercentProgressEventImpl() {
	// Starts with an empty message so it is never null.
	this.message = "";
    }

    public PercentProgressEventImpl(String message, float percentage) {
	this.message = message;
	this.percentage = percentage;
    }

    public String toString() {
	return format (0);
    }

    /**
     * indent and message are ignored; 42.5f gives "42.5%".
     */
    public String format (int indent) {
	return new StringBuffer (String.valueOf (percentage)).append ("%").toString ();
    }
}

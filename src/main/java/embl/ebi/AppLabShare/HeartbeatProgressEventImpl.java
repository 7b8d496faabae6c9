package embl.ebi.AppLabShare;

import embl.ebi.utils.UUtils;

import org.omg.DsLSRAnalysis.HeartbeatProgressEvent;

/**
 * This class is just an implementation of IDL <code>HeartbeatProgressEvent</code>
 * structure, which tells that the analysis is still alive.
 */

public class HeartbeatProgressEventImpl extends HeartbeatProgressEvent {

    public HeartbeatProgressEventImpl() {
	this.message = "";
    }

    public HeartbeatProgressEventImpl(String message) {
	this.message = message;
    }

    public String toString() {
	return format (0);
    }

    public String format (int indent) {
	StringBuffer buf = new StringBuffer (ALUtils.indent (indent));
	buf.append ("Alive");
	// The message goes after a tab, and only when it is non-empty.
	if (UUtils.isEmpty (message) == false) {
	    buf.append ("\t").append (message);
	}
	return new String (buf);
    }
}

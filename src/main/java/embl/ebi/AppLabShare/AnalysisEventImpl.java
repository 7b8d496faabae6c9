package embl.ebi.AppLabShare;

import org.omg.DsLSRAnalysis.AnalysisEvent;

/**
 * This class is just an implementation of IDL <code>AnalysisEvent</code>
 * structure, an event carrying only a message.
 */

public class AnalysisEventImpl extends AnalysisEvent {

    public AnalysisEventImpl() {
	this.message = "";
    }

    public AnalysisEventImpl(String message) {
	this.message = message;
    }

    public String toString() {
	return format (0);
    }

    public String format (int indent) {
	return new StringBuffer (ALUtils.indent (indent)).append (message).toString ();
    }
}

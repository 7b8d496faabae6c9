package embl.ebi.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Debugging helpers.
 */
public class DGUtils {

    /** The stack trace as printStackTrace would print it. */
    public static String stackTraceToString (Throwable t) {
	StringWriter sw = new StringWriter();
	t.printStackTrace (new PrintWriter (sw, true));
	return sw.toString();
    }
}

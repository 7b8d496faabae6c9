package embl.ebi.utils;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static string helpers.
 */
public class StringUtils {

    /** Replaces every occurrence of from by to, left to right; null src gives null. */
    public static String replace (String src, String from, String to) {
	if (src == null || from.length() == 0) return src;
	StringBuffer buf = new StringBuffer();
	int start = 0, pos;
	while ((pos = src.indexOf (from, start)) >= 0) {
	    buf.append (src.substring (start, pos)).append (to);
	    start = pos + from.length();
	}
	return buf.append (src.substring (start)).toString();
    }

    /** Keeps at most maxLines lines of msg for a dialog; a cut message ends with "...". */
    public static String customizeMsg (String msg, int maxLines) {
	return customizeMsg (msg, maxLines, 0);
    }

    /**
     * Prepares msg for a dialog: lines longer than width are wrapped (at the last space when
     * there is one; width 0 wraps nothing), and at most maxLines lines are kept, a cut message
     * ending with "...".
     */
    public static String customizeMsg (String msg, int maxLines, int width) {
	if (msg == null) return "";
	StringBuffer buf = new StringBuffer();
	int lines = 0, start = 0;
	while (start <= msg.length()) {
	    int end = msg.indexOf ('\n', start);
	    if (end < 0) end = msg.length();
	    String line = msg.substring (start, end);
	    start = end + 1;
	    do {
		String part = line;
		line = null;
		if (width > 0 && part.length() > width) {
		    int cut = part.lastIndexOf (' ', width);
		    if (cut <= 0) cut = width;
		    line = part.substring (cut).trim();
		    part = part.substring (0, cut);
		}
		if (lines == maxLines) return buf.append ("\n...").toString();
		if (lines++ > 0) buf.append ('\n');
		buf.append (part);
	    } while (line != null);
	}
	return buf.toString();
    }

    /** Splits s at any of the delimiter characters; empty parts are dropped, parts are not trimmed. */
    public static String[] split (String s, String delim) {
	Vector v = new Vector();
	StringTokenizer st = new StringTokenizer (s, delim);
	while (st.hasMoreTokens()) v.addElement (st.nextToken());
	String[] res = new String [v.size()];
	v.copyInto (res);
	return res;
    }

    /** The elements separated by single spaces. */
    public static String join (String[] a) {
	StringBuffer buf = new StringBuffer();
	for (int i = 0; i < a.length; i++) {
	    if (i > 0) buf.append (' ');
	    buf.append (a[i]);
	}
	return buf.toString();
    }
}

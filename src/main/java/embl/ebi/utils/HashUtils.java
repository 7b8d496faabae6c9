package embl.ebi.utils;

import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Static Hashtable helpers.
 */
public class HashUtils {

    /** {k1, v1, k2, v2, ...} as a table. */
    public static Hashtable arrayToHash (Object[] kv) {
	Hashtable h = new Hashtable();
	for (int i = 0; i + 1 < kv.length; i += 2) h.put (kv[i], kv[i+1]);
	return h;
    }

    /** Copies every entry of src into target. */
    public static void addToHash (Hashtable target, Hashtable src) {
	target.putAll (src);
    }

    /** The keys (Strings) in sorted order. */
    public static Vector toSortedVector (Hashtable h) {
	Vector v = new Vector();
	for (Enumeration en = h.keys(); en.hasMoreElements(); ) v.addElement (en.nextElement());
	Collections.sort (v);
	return v;
    }

    /** One line per entry, sorted by key: indent tabs, the key, sep and the value. */
    public static void printSorted (Hashtable h, PrintStream out, int indent, String sep) {
	StringBuffer tabs = new StringBuffer();
	for (int i = 0; i < indent; i++) tabs.append ('\t');
	Vector keys = toSortedVector (h);
	for (int i = 0; i < keys.size(); i++) {
	    Object key = keys.elementAt (i);
	    out.println (new StringBuffer().append (tabs).append (key).append (sep)
			 .append (h.get (key)).toString());
	}
    }
}

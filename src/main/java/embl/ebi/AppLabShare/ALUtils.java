package embl.ebi.AppLabShare;

import embl.ebi.tools.Log;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Small helpers of the AppLab definitions.
 */
public class ALUtils {

    /**
     * One tab per level.
     */
    public static String indent (int indent) {
	StringBuffer buf = new StringBuffer ();
	for (int i = 0; i < indent; i++) buf.append ("\t");
	return new String (buf);
    }

    /**
     * The number the table gives for str (trimmed, any case), or -1 with a logged warning when
     * str is not in it.
     */
    public static int checkAndGetStr2Int (String str, Hashtable table) {
	Integer value = (str == null) ? null : (Integer) table.get (str.trim ().toLowerCase ());
	if (value == null) {
	    Log.Warning ("ALUtils", "checkAndGetStr2Int", "Unknown value '" + str + "'.");
	    return -1;
	}
	return value.intValue ();
    }

    /**
     * The key under which the table holds value, or the number itself if there is none.
     */
    public static String inverseMapping (int value, Hashtable table) {
	Enumeration en = table.keys ();
	while (en.hasMoreElements ()) {
	    Object key = en.nextElement ();
	    if (((Integer) table.get (key)).intValue () == value) return (String) key;
	}
	return String.valueOf (value);
    }

    /**
     * Null, empty or non-numeric text gives 0.
     */
    public static double toDouble (String s) {
	try {
	    return Double.parseDouble (s.trim ());
	} catch (Exception e) {
	    return 0;
	}
    }

    /**
     * Null, empty or non-numeric text gives 0.
     */
    public static long toLong (String s) {
	try {
	    return Long.parseLong (s.trim ());
	} catch (Exception e) {
	    return 0;
	}
    }
}

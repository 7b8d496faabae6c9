package embl.ebi.utils;

/**
 * Small static helpers for strings, flags and unique ids.
 */
public class UUtils {

    private static long counter = 0;

    /** True for null or "". */
    public static boolean isEmpty (String s) {
	return s == null || s.length() == 0;
    }

    /** A flag is set when its text is "true", "yes", "on" or "1" (any case); null gives false. */
    public static boolean is (String s) {
	if (s == null) return false;
	s = s.trim();
	return s.equalsIgnoreCase ("true") || s.equalsIgnoreCase ("yes")
	    || s.equalsIgnoreCase ("on") || s.equals ("1");
    }

    /** Parses an int; null, empty or non-numeric text gives 0. */
    public static int toInt (String s) {
	if (s == null) return 0;
	try {
	    return Integer.parseInt (s.trim());
	} catch (NumberFormatException e) {
	    return 0;
	}
    }

    /**
     * A new id on every call: the time in milliseconds and a counter, joined by '_'. It holds only
     * letters, digits and '_', so it is safe in file names and object ids.
     */
    public static synchronized String unique() {
	return new StringBuffer (Long.toString (System.currentTimeMillis()))
	    .append ('_').append (++counter).toString();
    }

    /** A new array holding a followed by b. */
    public static String[] join (String[] a, String[] b) {
	String[] res = new String [a.length + b.length];
	System.arraycopy (a, 0, res, 0, a.length);
	System.arraycopy (b, 0, res, a.length, b.length);
	return res;
    }
}

/*
 * A Hashtable of named properties with typed lookups: boolean tests, existence checks,
 * case-insensitive matching, and string or int reads with defaults for absent keys. Values may be
 * Strings, Booleans, Integers or String arrays, and the getters convert them on the fly. format
 * prints one "key = value" line per entry and joins String arrays with commas. addProperties and
 * format cast every key to String, so keys must be Strings.
 */
package embl.ebi.AppLabShare;

import embl.ebi.utils.UUtils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class <code>PropertiesBag</code> holds in a <code>Hashtable</code>
 * a set of properties - pairs of <em>property name - property value</em>.
 * Property name is always a <code>String</code>, while value can be
 * any object.
 */

public class PropertiesBag extends Hashtable {

    public PropertiesBag () {
    }
    public PropertiesBag (Object[] props) {
	// The array is read as alternating name and value pairs, and an odd trailing element is
	// ignored: {a, 1, b} stores only a=1.
	for (int i=0; i<((props.length)-1); i +=2) {
	    put (props[i], props[i+1]);
	}
    }
    public PropertiesBag (String propName, String propValue) {
	put (propName, propValue);
    }

    /**
     * Keys already present are overwritten with the values from options.
     */
    public void addProperties (PropertiesBag options) {
	Enumeration en = options.keys ();
	while (en.hasMoreElements ()) {
	    String key = (String) en.nextElement ();
	    put (key, options.get (key));
	}
    }
    public boolean is (String key) {
	if (containsKey (key)) {
	    Object value = get (key);
	    if (value instanceof Boolean) {
		return ((Boolean) value).booleanValue ();
	    } else {
		// Any value that is not a Boolean must be a String here, because it is cast before
		// UUtils.is judges it.
		return UUtils.is ((String) value);
	    }
	} else return false;
    }
    /**
     * The numbered key is checked first: "verbose" with serNo 2 looks up "verbose2". The plain key
     * is used when the numbered one is absent or serNo is zero or less.
     */
    public boolean is (String key, int serNo) {
	if (serNo <= 0) return is (key);
	if (containsKey (new StringBuffer (key).append (serNo).toString ())) {
	    return is (new StringBuffer (key).append (serNo).toString ());
	} else return is (key);
    }

    public boolean exists (String key) {
	if (containsKey (key)) {
	    Object obj = get (key);
	    // Only a non-empty String counts as existing; a Boolean or Integer value gives false.
	    if ((obj instanceof String)  &&  UUtils.isEmpty ((String) obj) == false) {
		return true;
	    } else return false;
	} else return false;
    }
    public boolean found (String key, String value) {
	if (containsKey (key)) {
	    Object obj = get (key);
	    if (obj instanceof String) {
		// value must not be null, since equalsIgnoreCase is called on it; "YES" matches a stored
		// "yes".
		if (value.equalsIgnoreCase ((String) obj)) {  // ignoring case!
		    return true;
		} else return false;
	    } else return false;
	} else return false;
    }

    public String getStr (String key) {
	Object obj = get (key);
	// An absent key yields an empty string rather than null.
	if (obj == null) return "";
	if (obj instanceof String) return (String) obj;
	if (obj instanceof Integer) return ((Integer) obj).toString ();
	if (obj instanceof Boolean) return ((Boolean) obj).toString ();
	return obj.toString ();
    }
    public int getInt (String key) {
	Object obj = get (key);
	// An absent key yields -1, so a missing key cannot be told apart from a stored -1.
	if (obj == null) return -1;
	if (obj instanceof Integer) return ((Integer) obj).intValue ();
	if (obj instanceof String) return UUtils.toInt ((String) obj);
	return UUtils.toInt (obj.toString ());
    }

    public String toString () {
	return format (0);
    }
    public String format (int indent) {
	String tabs = ALUtils.indent (indent);
	StringBuffer result = new StringBuffer ();
	Enumeration en = keys ();
	while (en.hasMoreElements ()) {
	    String key = (String)en.nextElement ();
	    result.append (new StringBuffer (tabs).append (key).append (" = ")
		    .append (formatElement (get (key))).append ("\n").toString ());
	}
	return new String (result);
    }
    protected String formatElement (Object obj) {
	if (obj instanceof String) return (String) obj;
	// String arrays are joined with ", ", so {"a","b"} prints "a, b".
	if (obj instanceof String[]) {
	    StringBuffer buf = new StringBuffer ();
	    String[] strs = (String[]) obj;
	    for (int i=0; i<strs.length; i++) {
		buf.append (strs[i]);
		if (i < (strs.length-1)) buf.append (", ");
	    }
	    return new String (buf);
	}
	return obj.toString ();
    }
}

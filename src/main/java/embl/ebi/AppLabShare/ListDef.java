/*
 * Models one list entry of a .def parameter: its name, whether the list is full or sliced with a
 * slice size, and its items, and prints them as indented text. A shared table maps the strings
 * "full" and "slice" to the FULL and SLICE codes. checkAndGetType uses that table to parse a type
 * string, and format maps the code back to its string.
 */
package embl.ebi.AppLabShare;

import java.util.Hashtable;

/**
 * Class <code>ListDef</code> represents a .def list part which is
 * stored as one element in <em>parameters -> list -> xxx -> values</em>
 */

public class ListDef {

    public static final int FULL = 0;   // string values: 'full'
    public static final int SLICE = 1;  //  and 'slice'

    public String name = "";
    public int type = FULL;
    public int slice = 1;

    public ListItemDef[] items;

    /**
     * Static and shared by all instances; keys are the lowercase names and values are Integer
     * codes.
     */
    private static Hashtable listTypes = new Hashtable();
    static {
	listTypes.put("full", new Integer (FULL));
	listTypes.put("slice", new Integer (SLICE));
    }

    protected static int checkAndGetType (String type) {
	return ALUtils.checkAndGetStr2Int (type, listTypes);
    }

    public String toString() {
	return format(0);
    }

    public String format(int indent) {
	String tabs = ALUtils.indent(indent);

	StringBuffer buf = new StringBuffer();
	String sliceStr = "";
	// The slice size is shown only for a SLICE list with a positive size, so SLICE with slice 3
	// prints " type=slice (3)".
	if (type == SLICE  &&  slice > 0) {
	    sliceStr = new StringBuffer(" (").append(slice).append(")").toString();
	}

	buf.append(new StringBuffer(tabs).append("[ListDef]").toString());
	buf.append(new StringBuffer (" name=").append (name).toString());
	buf.append(new StringBuffer (" type=").append (ALUtils.inverseMapping (type, listTypes)).append (sliceStr).append ("\n").toString());

	// Each item is indented one level deeper and followed by a newline; with a null array only the
	// header line is printed.
	if (items != null) {
	    for (int i=0; i<items.length; i++) {
		buf.append(new StringBuffer (items[i].format(indent+1)).append ("\n").toString());
	    }
	}

	return new String(buf);
    }
}

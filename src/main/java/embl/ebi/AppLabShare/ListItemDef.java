package embl.ebi.AppLabShare;

import java.util.Hashtable;

/**
 * One item of a list: the value, the text shown for it, its type and nesting level.
 * type: item 0 (a value to choose), header 1 (a heading that is not a value).
 */
public class ListItemDef {

    public String value = "";
    public String shown_as = "";
    public int type;
    public int level;

    private static Hashtable itemTypes = new Hashtable ();
    static {
	itemTypes.put ("item", new Integer (0));
	itemTypes.put ("header", new Integer (1));
    }

    protected static int checkAndGetType (String type) {
	return ALUtils.checkAndGetStr2Int (type, itemTypes);
    }

    /**
     * One line, without a newline.
     */
    public String format (int indent) {
	return new StringBuffer (ALUtils.indent (indent)).append ("[ListItemDef] value=")
	    .append (value).append (" shown_as=").append (shown_as).append (" type=")
	    .append (ALUtils.inverseMapping (type, itemTypes)).append (" level=").append (level)
	    .toString ();
    }
}

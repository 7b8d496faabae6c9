package embl.ebi.AppLabShare;

import java.util.Hashtable;

/**
 * A result of a data parameter: its type, name and options.
 * special_type: none 0 (a plain result), binary 1 (raw bytes rather than text).
 */
public class ResultDef {

    public String type = "";
    public String name = "";
    public int specialType;
    public PropertiesBag options = new PropertiesBag ();

    private static Hashtable specialTypes = new Hashtable ();
    static {
	specialTypes.put ("none", new Integer (0));
	specialTypes.put ("binary", new Integer (1));
    }

    protected static int checkAndGetType (String type) {
	return ALUtils.checkAndGetStr2Int (type, specialTypes);
    }

    public void add (PropertiesBag props) {
	options.addProperties (props);
    }
}

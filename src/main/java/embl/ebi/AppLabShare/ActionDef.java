package embl.ebi.AppLabShare;

import java.util.Hashtable;

/**
 * One action of the event: the program to run (file), its launcher, an optional command-line
 * template (method) and options passed to the launcher.
 * type: execute 0 (runs the analysis), status_change 1 (runs on each state change).
 */
public class ActionDef {

    public int type;
    public String launcher = "";
    public String file = "";
    public String method = "";
    public PropertiesBag options = new PropertiesBag ();

    private static Hashtable actionTypes = new Hashtable ();
    static {
	actionTypes.put ("execute", new Integer (0));
	actionTypes.put ("status_change", new Integer (1));
    }

    protected static int checkAndGetType (String type) {
	return ALUtils.checkAndGetStr2Int (type, actionTypes);
    }

    /**
     * A missing key gives "".
     */
    public String get (String key) {
	return options.getStr (key);
    }

    public void add (PropertiesBag props) {
	options.addProperties (props);
    }
}

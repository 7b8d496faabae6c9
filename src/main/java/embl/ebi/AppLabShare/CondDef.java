package embl.ebi.AppLabShare;

import java.util.Hashtable;

/**
 * A condition on a parameter or on the whole program (boolexp, regexp, evaluator and their
 * messages), held in options; owner and verlevel are stored there as Integers.
 * owner: both 0, server 1, client 2 (the server skips client conditions).
 * verlevel, when it is checked: none 0, key 1 (on typing), field 2 (on leaving the field),
 * form 3 (before sending), run 4 (by the server before the run).
 */
public class CondDef {

    public PropertiesBag options = new PropertiesBag ();

    private static Hashtable owners = new Hashtable ();
    private static Hashtable levels = new Hashtable ();
    static {
	owners.put ("both", new Integer (0));
	owners.put ("server", new Integer (1));
	owners.put ("client", new Integer (2));
	levels.put ("none", new Integer (0));
	levels.put ("key", new Integer (1));
	levels.put ("field", new Integer (2));
	levels.put ("form", new Integer (3));
	levels.put ("run", new Integer (4));
    }

    protected static int checkAndGetOwner (String owner) {
	return ALUtils.checkAndGetStr2Int (owner, owners);
    }

    protected static int checkAndGetLevel (String level) {
	return ALUtils.checkAndGetStr2Int (level, levels);
    }

    /**
     * A missing key gives "".
     */
    public String get (String key) {
	return options.getStr (key);
    }

    public boolean exists (String key) {
	return options.exists (key);
    }

    /**
     * A missing key gives -1.
     */
    public int getInt (String key) {
	return options.getInt (key);
    }
}

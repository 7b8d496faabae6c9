package embl.ebi.AppLabShare;

/**
 * One parameter of the metadata: its id, type, default, options and conditions. Option lookups
 * give "" (get), false (is) or -1 (getInt) for a missing key.
 * createdFor: 0 a plain on/off element, 1 standard, 2 range, 3 data, 4 choice, 5 choice_list.
 */
public class ParamDef {

    public String id = "";
    public String type = "";
    public String dflt = "";
    public PropertiesBag options = new PropertiesBag ();
    public CondDef[] conds;
    public int createdFor;

    public String get (String key) {
	return options.getStr (key);
    }

    public boolean is (String key) {
	return options.is (key);
    }

    /**
     * A numbered key such as "readonly2" overrides "readonly"; serNo 0 or less uses the plain key.
     */
    public boolean is (String key, int serNo) {
	return options.is (key, serNo);
    }

    public boolean exists (String key) {
	return options.exists (key);
    }

    public int getInt (String key) {
	return options.getInt (key);
    }

    /**
     * The same numbered-key rule as is(String, int).
     */
    public int getInt (String key, int serNo) {
	if (serNo > 0 && options.containsKey (key + serNo))
	    return options.getInt (key + serNo);
	return options.getInt (key);
    }

    public void add (PropertiesBag props) {
	options.addProperties (props);
    }

    public boolean canBeRepeatable () {
	return false;
    }

    public String format (int indent) {
	String tabs = ALUtils.indent (indent);
	StringBuffer buf = new StringBuffer (tabs);
	buf.append ("[ParamDef] id=").append (id).append (" type=").append (type)
	    .append (" default=").append (dflt).append ("\n");
	buf.append (options.format (indent + 1));
	if (conds != null) {
	    for (int i = 0; i < conds.length; i++) {
		buf.append (tabs).append ("\t[CondDef]\n").append (conds[i].options.format (indent + 2));
	    }
	}
	return new String (buf);
    }
}

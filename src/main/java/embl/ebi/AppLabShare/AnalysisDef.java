package embl.ebi.AppLabShare;

/**
 * The analysis program itself: its type, module (category) and name, which stay null until the
 * metadata gives them, and its other attributes and options (supplier, version, description...).
 */
public class AnalysisDef {

    public String type;
    public String module;
    public String appName;
    public PropertiesBag options = new PropertiesBag ();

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

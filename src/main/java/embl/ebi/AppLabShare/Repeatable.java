package embl.ebi.AppLabShare;

/**
 * How many values a parameter takes: from minRep to maxRep (defaults 0 and 1).
 */
public class Repeatable {

    public int minRep = 0;
    public int maxRep = 1;
    public PropertiesBag options = new PropertiesBag ();

    public String format (int indent) {
	return new StringBuffer (ALUtils.indent (indent)).append ("[Repeatable] min=").append (minRep)
	    .append (" max=").append (maxRep).append ("\n").append (options.format (indent + 1))
	    .toString ();
    }
}

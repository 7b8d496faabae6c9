package embl.ebi.adaptors;

/**
 * The target of an adaptation: an IDL type name as TCUtils.stringToTypeCode reads it.
 */
public class OutputDef {

    public String type;

    public OutputDef (String type) {
	this.type = type;
    }
}

package embl.ebi.AppLabShare;

import java.util.Hashtable;

/**
 * A choice among the on/off elements in bools (the base children of choice or choice_list).
 * radiotype / grouptype: one 0 (exactly one item), zero_or_one 1 (at most one),
 * zero_or_more 2 (any number), one_or_more 3 (at least one). 0 and 1 are single selections.
 */
public class ChoiceParamDef extends ParamDef {

    public int choiceType;
    public ParamDef[] bools;

    private static Hashtable choiceTypes = new Hashtable ();
    static {
	choiceTypes.put ("one", new Integer (0));
	choiceTypes.put ("zero_or_one", new Integer (1));
	choiceTypes.put ("zero_or_more", new Integer (2));
	choiceTypes.put ("one_or_more", new Integer (3));
    }

    protected static int checkAndGetType (String type) {
	return ALUtils.checkAndGetStr2Int (type, choiceTypes);
    }

    public String format (int indent) {
	StringBuffer buf = new StringBuffer (ALUtils.indent (indent));
	buf.append ("[ChoiceParamDef] type=").append (ALUtils.inverseMapping (choiceType, choiceTypes))
	    .append ("\n").append (super.format (indent));
	if (bools != null) {
	    for (int i = 0; i < bools.length; i++) buf.append (bools[i].format (indent + 1));
	}
	return new String (buf);
    }
}

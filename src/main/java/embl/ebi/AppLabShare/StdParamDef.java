/*
 * Extends ParamDef with a repeat setting and nested list definitions, and appends both, one indent
 * level deeper, after ParamDef's own formatted text.
 */
package embl.ebi.AppLabShare;

/**
 * Class <code>StdParamDef</code> represents standard .def "param" part.
 */

public class StdParamDef extends ParamDef {

    public Repeatable repeat = new Repeatable ();
    public ListDef[] lists;

    /**
     * Always true here, so format always includes the repeat block.
     */
    public boolean canBeRepeatable () {
	return true;
    }

    public String toString () {
	return format (0);
    }

    public String format (int indent) {
	StringBuffer buf = new StringBuffer ();

	buf.append (super.format (indent));
	if (canBeRepeatable ()) buf.append (repeat.format (indent+1));

	// Lists are appended with no separator; each ListDef output already ends its lines with
	// newlines.
	if (lists != null) {
	    for (int i=0; i<lists.length; i++) {
		buf.append (lists[i].format (indent+1));
	    }
	}

	return new String (buf);
    }
}

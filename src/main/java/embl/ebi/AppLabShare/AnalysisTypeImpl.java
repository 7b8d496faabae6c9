/*
 * Renders an AnalysisType's six descriptive fields as indented text, one labelled line each under
 * an "[AnalysisType]" header.
 */
package embl.ebi.AppLabShare;

import org.omg.DsLSRAnalysis.AnalysisType;

/**
 * This class is just an implementation of IDL <code>AnalysisType</code>
 * structure, which describes an analysis program.
 */

public class AnalysisTypeImpl extends AnalysisType {

    public AnalysisTypeImpl() {
    }

    /**
     * Gives the same text as format at indent 0.
     */
    public String toString() {
	return format (0);
    }

    public String format (int indent) {
	// The header gets indent tabs and each field one more, so indent 1 yields "\t[AnalysisType]"
	// then "\t\ttype = ..."; a null field prints as "null".
	String tabs = ALUtils.indent (indent);
	StringBuffer buf = new StringBuffer ();
	buf.append (tabs).append ("[AnalysisType]\n");
	buf.append (tabs).append ("\ttype = ").append (type).append ("\n");
	buf.append (tabs).append ("\tname = ").append (name).append ("\n");
	buf.append (tabs).append ("\tsupplier = ").append (supplier).append ("\n");
	buf.append (tabs).append ("\tversion = ").append (version).append ("\n");
	buf.append (tabs).append ("\tinstallation = ").append (installation).append ("\n");
	buf.append (tabs).append ("\tdescription = ").append (description).append ("\n");
	return new String (buf);
    }
}

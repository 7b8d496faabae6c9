/*
 * Fills the generated OutputPropertySpec structure's name and type and renders them as indented
 * text. A header line is followed by name and type lines, each carrying one extra tab. The type is
 * shown as its TCKind enum label, obtained through ORBUtil.
 */
package embl.ebi.AppLabShare;

import embl.ebi.corbatools.CUniException;
import embl.ebi.corbatools.ORBUtil;

import org.omg.CORBA.TCKindHelper;
import org.omg.CORBA.TypeCode;
import org.omg.DsLSRAnalysis.OutputPropertySpec;

/**
 * This class is just an implementation of IDL <code>OutputPropertySpec</code>
 * structure, which is used for collecting output property specifications.
 */

public class OutputPropertySpecImpl extends OutputPropertySpec {

    public OutputPropertySpecImpl() {
    }

    public OutputPropertySpecImpl(String name, TypeCode type) {
	this.name = name;
	this.type = type;
    }

    public String toString() {
	return format(0);
    }

    public String format(int indent) {
	String tabs = ALUtils.indent(indent);

	String id;
	try {
	    // If the lookup throws CUniException, the label becomes "ERROR: " plus the message, so
	    // format still produces output.
	    id = ORBUtil.enumToString(TCKindHelper.type(), type.kind().value());
	} catch (CUniException ex) {
	    id = new StringBuffer("ERROR: ").append(ex.getMessage()).toString();
	}

	StringBuffer buf = new StringBuffer();
	buf.append(new StringBuffer(tabs).append("[OutputPropertySpec]\n").toString());
	buf.append(new StringBuffer(tabs).append("\tname = ")
		.append(name).append("\n").toString());
	buf.append(new StringBuffer(tabs).append("\ttype = ")
		.append(id).append("\n").toString());
	return new String(buf);
    }
}

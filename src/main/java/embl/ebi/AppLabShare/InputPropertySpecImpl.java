/*
 * Fills the generated InputPropertySpec structure's public fields and renders them as an indented,
 * multi-line text block for display. The full constructor copies its arguments straight into the
 * inherited fields. format turns the type's kind into its enum label through ORBUtil and renders
 * both Any values through AnyUtils. toString is simply format with no indentation.
 */
package embl.ebi.AppLabShare;

import embl.ebi.adaptors.AnyUtils;
import embl.ebi.corbatools.CUniException;
import embl.ebi.corbatools.ORBUtil;

import org.omg.CORBA.Any;
import org.omg.CORBA.TCKindHelper;
import org.omg.CORBA.TypeCode;
import org.omg.DsLSRAnalysis.InputPropertySpec;

/**
 * This class is just an implementation of IDL <code>InputPropertySpec</code>
 * structure, which is used for collecting input property specifications.
 */

public class InputPropertySpecImpl extends InputPropertySpec {

    public InputPropertySpecImpl() {
    }

    public InputPropertySpecImpl(String name,
	    TypeCode type, boolean mandatory,
	    Any default_value, Any possible_values) {
	this.name = name;
	this.type = type;
	this.mandatory = mandatory;
	this.default_value = default_value;
	this.possible_values = possible_values;
    }

    public String toString() {
	return format(0);
    }

    public String format(int indent) {
	String tabs = ALUtils.indent(indent);

	String id;
	try {
	    // The kind's integer value is looked up in the TCKind enum type code to get a readable
	    // label. A CUniException becomes the label "ERROR: " plus its message, so format still
	    // returns text.
	    id = ORBUtil.enumToString(TCKindHelper.type(), type.kind().value());
	} catch (CUniException ex) {
	    id = new StringBuffer("ERROR: ").append(ex.getMessage()).toString();
	}

	StringBuffer buf = new StringBuffer();
	buf.append(new StringBuffer(tabs).append("[InputPropertySpec]\n").toString());
	buf.append(new StringBuffer(tabs).append("\tname = ")
		.append(name).append("\n").toString());
	buf.append(new StringBuffer(tabs).append("\ttype = ")
		.append(id).append("\n").toString());
	buf.append(new StringBuffer(tabs).append("\tmandatory = ")
		.append(mandatory).append("\n").toString());
	buf.append(new StringBuffer(tabs).append("\tdefault_value = ")
		.append(AnyUtils.anyToString (default_value)).append("\n").toString());
	// The type of possible_values is printed before its value, and the value starts on a fresh
	// line; unlike the lines above, nothing is appended after it.
	buf.append(new StringBuffer(tabs).append("\tpossible_values (of type ")
		.append(AnyUtils.typeOfAny (possible_values)).append(") = ")
		.append("\n")
		.append(AnyUtils.anyToString (possible_values)).toString());
	return new String(buf);
    }
}

package embl.ebi.adaptors;

import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.TypeCodePackage.BadKind;

/**
 * The default input adaptor. A string, a number or a boolean gives its text (a String), and a
 * sequence of strings (or a typedef of one) gives a String[]. Any other type is refused.
 */
public class DefaultAnyAdaptor implements AnyAdaptor {

    public DefaultAnyAdaptor () {
    }

    public Object adapt (Any value, Properties options) throws AdaptorException {
	TypeCode tc = AnyUtils.realType (value);
	if (tc.kind () == TCKind.tk_sequence) {
	    TCKind elemKind;
	    try {
		elemKind = tc.content_type ().kind ();
	    } catch (BadKind e) {
		elemKind = TCKind.tk_null;
	    }
	    if (elemKind != TCKind.tk_string && elemKind != TCKind.tk_wstring)
		throw refused (value);
	    return AnyUtils.sequenceToStrings (value);
	}
	switch (tc.kind ().value ()) {
	case TCKind._tk_string: case TCKind._tk_wstring: case TCKind._tk_boolean:
	case TCKind._tk_short: case TCKind._tk_ushort: case TCKind._tk_long: case TCKind._tk_ulong:
	case TCKind._tk_longlong: case TCKind._tk_ulonglong: case TCKind._tk_float:
	case TCKind._tk_double: case TCKind._tk_octet: case TCKind._tk_char: case TCKind._tk_wchar:
	    return AnyUtils.anyToString (value);
	default:
	    throw refused (value);
	}
    }

    /**
     * Always a String[]: a single value gives an array of one.
     */
    public Object adaptRepeatable (Any value, Properties options) throws AdaptorException {
	Object obj = adapt (value, options);
	if (obj instanceof String[]) return obj;
	return new String[] { (String) obj };
    }

    private static AdaptorException refused (Any value) {
	return new AdaptorException ("Values of type " + AnyUtils.typeOfAny (value)
		+ " are not accepted.");
    }
}

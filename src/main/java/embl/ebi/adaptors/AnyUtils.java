package embl.ebi.adaptors;

import embl.ebi.corbatools.TCUtils;
import embl.ebi.utils.GException;
import embl.ebi.utils.UUtils;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;

/**
 * Conversions between strings and CORBA Anys of the basic IDL types.
 */
public class AnyUtils {

    /**
     * Converts text to an Any of the named type (see TCUtils.stringToTypeCode). Numbers must
     * parse, a char must be one character, and a boolean is true for what UUtils.is accepts.
     * Other types, unknown names and text the type cannot take throw.
     */
    public static Any stringToAny (String text, String typeName) throws AdaptorException {
	TypeCode tc = typeCode (typeName);
	Any any = ORB.init ().create_any ();
	try {
	    switch (tc.kind ().value ()) {
	    case TCKind._tk_string: any.insert_string (text); break;
	    case TCKind._tk_wstring: any.insert_wstring (text); break;
	    case TCKind._tk_boolean: any.insert_boolean (UUtils.is (text)); break;
	    case TCKind._tk_short: any.insert_short (Short.parseShort (text.trim ())); break;
	    case TCKind._tk_ushort: any.insert_ushort ((short) Integer.parseInt (text.trim ())); break;
	    case TCKind._tk_long: any.insert_long (Integer.parseInt (text.trim ())); break;
	    case TCKind._tk_ulong: any.insert_ulong ((int) Long.parseLong (text.trim ())); break;
	    case TCKind._tk_longlong: any.insert_longlong (Long.parseLong (text.trim ())); break;
	    case TCKind._tk_ulonglong: any.insert_ulonglong (Long.parseLong (text.trim ())); break;
	    case TCKind._tk_float: any.insert_float (Float.parseFloat (text.trim ())); break;
	    case TCKind._tk_double: any.insert_double (Double.parseDouble (text.trim ())); break;
	    case TCKind._tk_octet: any.insert_octet ((byte) Integer.parseInt (text.trim ())); break;
	    case TCKind._tk_char:
	    case TCKind._tk_wchar:
		if (text.length () != 1)
		    throw new AdaptorException ("'" + text + "' is not a single character.");
		if (tc.kind () == TCKind.tk_char) any.insert_char (text.charAt (0));
		else any.insert_wchar (text.charAt (0));
		break;
	    default:
		throw new AdaptorException ("Values of type " + typeName + " cannot be given as text.");
	    }
	} catch (NumberFormatException e) {
	    throw new AdaptorException ("'" + text + "' is not a valid " + typeName + ".");
	}
	return any;
    }

    /**
     * An Any holding nothing (type null).
     */
    public static Any emptyAny () {
	return ORB.init ().create_any ();
    }

    /**
     * The value as text: nothing for an empty Any, the value for basic types, the elements
     * joined with ", " for a sequence, the value's own text for a valuetype, and the type in
     * brackets otherwise.
     */
    public static String anyToString (Any any) {
	if (any == null) return "";
	switch (realType (any).kind ().value ()) {
	case TCKind._tk_null:
	case TCKind._tk_void: return "";
	case TCKind._tk_string: return any.extract_string ();
	case TCKind._tk_wstring: return any.extract_wstring ();
	case TCKind._tk_boolean: return String.valueOf (any.extract_boolean ());
	case TCKind._tk_short: return String.valueOf (any.extract_short ());
	case TCKind._tk_ushort: return String.valueOf (any.extract_ushort () & 0xffff);
	case TCKind._tk_long: return String.valueOf (any.extract_long ());
	case TCKind._tk_ulong: return String.valueOf (any.extract_ulong () & 0xffffffffL);
	case TCKind._tk_longlong: return String.valueOf (any.extract_longlong ());
	case TCKind._tk_ulonglong: return String.valueOf (any.extract_ulonglong ());
	case TCKind._tk_float: return String.valueOf (any.extract_float ());
	case TCKind._tk_double: return String.valueOf (any.extract_double ());
	case TCKind._tk_octet: return String.valueOf (any.extract_octet () & 0xff);
	case TCKind._tk_char: return String.valueOf (any.extract_char ());
	case TCKind._tk_wchar: return String.valueOf (any.extract_wchar ());
	case TCKind._tk_value: return String.valueOf (any.extract_Value ());
	case TCKind._tk_sequence:
	    String[] items = sequenceToStrings (any);
	    StringBuffer buf = new StringBuffer ();
	    for (int i = 0; i < items.length; i++) {
		if (i > 0) buf.append (", ");
		buf.append (items[i]);
	    }
	    return new String (buf);
	default:
	    return "<" + typeOfAny (any) + ">";
	}
    }

    /**
     * The IDL name of the Any's type, e.g. "sequence<string>".
     */
    public static String typeOfAny (Any any) {
	return TCUtils.printTC (any.type ());
    }

    /**
     * Each element of a sequence Any, as anyToString gives it.
     */
    static String[] sequenceToStrings (Any any) {
	try {
	    TypeCode elemType = realType (any).content_type ();
	    InputStream in = any.create_input_stream ();
	    String[] items = new String[in.read_ulong ()];
	    for (int i = 0; i < items.length; i++) {
		Any elem = ORB.init ().create_any ();
		elem.read_value (in, elemType);
		items[i] = anyToString (elem);
	    }
	    return items;
	} catch (org.omg.CORBA.TypeCodePackage.BadKind e) {
	    return new String[0];
	}
    }

    /**
     * The Any's type with aliases (typedefs) resolved.
     */
    static TypeCode realType (Any any) {
	TypeCode tc = any.type ();
	try {
	    while (tc.kind () == TCKind.tk_alias) tc = tc.content_type ();
	} catch (org.omg.CORBA.TypeCodePackage.BadKind e) {
	    // not reached: an alias has a content type
	}
	return tc;
    }

    static TypeCode typeCode (String typeName) throws AdaptorException {
	try {
	    return TCUtils.stringToTypeCode (typeName);
	} catch (GException e) {
	    throw new AdaptorException (e.getMessage ());
	}
    }
}

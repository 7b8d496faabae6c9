package embl.ebi.corbatools;

import embl.ebi.utils.GException;

import java.util.Hashtable;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * TypeCodes to and from IDL type names.
 */
public class TCUtils {

    private static Hashtable basicKinds = new Hashtable ();
    private static Hashtable basicNames = new Hashtable ();
    static {
	Object[] pairs = {
	    "null", TCKind.tk_null, "void", TCKind.tk_void, "short", TCKind.tk_short,
	    "long", TCKind.tk_long, "unsigned short", TCKind.tk_ushort,
	    "unsigned long", TCKind.tk_ulong, "float", TCKind.tk_float, "double", TCKind.tk_double,
	    "boolean", TCKind.tk_boolean, "char", TCKind.tk_char, "octet", TCKind.tk_octet,
	    "any", TCKind.tk_any, "TypeCode", TCKind.tk_TypeCode, "string", TCKind.tk_string,
	    "long long", TCKind.tk_longlong, "unsigned long long", TCKind.tk_ulonglong,
	    "wchar", TCKind.tk_wchar, "wstring", TCKind.tk_wstring
	};
	for (int i = 0; i < pairs.length; i += 2) {
	    basicKinds.put (pairs[i], pairs[i+1]);
	    basicNames.put (new Integer (((TCKind) pairs[i+1]).value ()), pairs[i]);
	}
    }

    /**
     * The IDL name of a type: "long", "sequence<string>", or the repository id of a named type.
     */
    public static String printTC (TypeCode tc) {
	String name = (String) basicNames.get (new Integer (tc.kind ().value ()));
	if (name != null) return name;
	try {
	    if (tc.kind () == TCKind.tk_sequence)
		return "sequence<" + printTC (tc.content_type ()) + ">";
	    return tc.id ();
	} catch (Exception e) {
	    return "kind " + tc.kind ().value ();
	}
    }

    /**
     * The TypeCode of an IDL basic type name ("string", "unsigned long", ...), of
     * "sequence<T>", or of an "IDL:..." repository id whose Java helper class can be loaded.
     */
    public static TypeCode stringToTypeCode (String typeName) throws GException {
	ORB orb = ORB.init ();
	String name = typeName.trim ();
	TCKind kind = (TCKind) basicKinds.get (name);
	if (kind != null) return orb.get_primitive_tc (kind);
	if (name.startsWith ("sequence<") && name.endsWith (">"))
	    return orb.create_sequence_tc (0,
		    stringToTypeCode (name.substring (9, name.length () - 1)));
	if (name.startsWith ("IDL:")) {
	    try {
		String helper = org.jacorb.ir.RepositoryID.className (name, "Helper", null);
		return (TypeCode) Class.forName (helper).getMethod ("type", new Class[0])
		    .invoke (null, new Object[0]);
	    } catch (Exception e) {
		throw new GException ("Unknown type " + name + ": " + e);
	    }
	}
	throw new GException ("Unknown type name '" + typeName + "'.");
    }
}

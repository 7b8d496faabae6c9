package embl.ebi.corbatools;

import embl.ebi.utils.GException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * Finds and binds objects in a naming service. The service is located by one of
 * <code>-NSior &lt;IOR&gt;</code>, <code>-NSurl &lt;URL of a file holding the IOR&gt;</code> or
 * <code>-NSname &lt;host:port&gt;</code> (corbaloc::host:port/NameService).
 */
public class NSWrapper {

    public static final String NS_IOR = "-NSior";
    public static final String NS_URL = "-NSurl";
    public static final String NS_NAME = "-NSname";
    public static final String NS_LOC = "-NSloc";
    public static final String NS_LOC_MODE = "-NSlocMode";
    public static final String IOR_MODE = "ior";

    /**
     * The object bound under the name that follows the location, e.g.
     * {"-NSior", ior, "-obj", "AppLab/Factory"}. Any option other than the location ones
     * ("-obj", "-alf", ...) gives the name, and is named in the error messages.
     */
    public static org.omg.CORBA.Object findObject (ORB orb, String[] args) throws GException {
	String objOpt = "-obj";
	String name = null;
	for (int i = 0; i + 1 < args.length; i += 2) {
	    if (! args[i].startsWith ("-NS")) {
		objOpt = args[i];
		name = args[i+1];
	    }
	}
	if (name == null)
	    throw new GException ("No object name given (" + objOpt + ").");
	NamingContextExt nc = nameService (orb, args);
	try {
	    return nc.resolve_str (name);
	} catch (NotFound e) {
	    throw new GException ("Object '" + name + "' (" + objOpt
		    + ") is not bound in the naming service.");
	} catch (Exception e) {
	    throw new GException ("Cannot find object '" + name + "' (" + objOpt
		    + ") in the naming service: " + e);
	}
    }

    /**
     * Binds obj under name, replacing an earlier binding.
     */
    public static void bindObject (ORB orb, String[] args, String name, org.omg.CORBA.Object obj)
	throws GException {
	NamingContextExt nc = nameService (orb, args);
	try {
	    nc.rebind (nc.to_name (name), obj);
	} catch (Exception e) {
	    throw new GException ("Cannot bind '" + name + "' in the naming service: " + e);
	}
    }

    private static NamingContextExt nameService (ORB orb, String[] args) throws GException {
	String mode = null;
	String loc = null;
	for (int i = 0; i + 1 < args.length; i += 2) {
	    if (args[i].equals (NS_IOR) || args[i].equals (NS_URL) || args[i].equals (NS_NAME)) {
		mode = args[i];
		loc = args[i+1];
	    }
	}
	if (loc == null)
	    throw new GException ("No naming service given (" + NS_IOR + ", " + NS_URL + " or "
		    + NS_NAME + ").");
	try {
	    String ref = loc;
	    if (mode.equals (NS_URL)) {
		BufferedReader in = new BufferedReader (
			new InputStreamReader (new URL (loc).openStream ()));
		ref = in.readLine ();
		in.close ();
		if (ref == null) throw new GException ("Empty file " + loc + ".");
		ref = ref.trim ();
	    } else if (mode.equals (NS_NAME)) {
		ref = "corbaloc::" + loc + "/NameService";
	    }
	    NamingContextExt nc = NamingContextExtHelper.narrow (orb.string_to_object (ref));
	    if (nc == null) throw new GException ("No naming service at " + loc + ".");
	    return nc;
	} catch (GException e) {
	    throw e;
	} catch (Exception e) {
	    throw new GException ("Cannot reach the naming service at " + loc + ": " + e);
	}
    }
}

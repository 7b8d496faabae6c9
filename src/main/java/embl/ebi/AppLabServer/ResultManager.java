package embl.ebi.AppLabServer;

import embl.ebi.AppLabShare.IOParamDef;
import embl.ebi.utils.FileUtils;
import embl.ebi.utils.UUtils;

import java.util.Vector;

import org.omg.CORBA.Any;
import org.omg.CosPropertyService.Property;

/**
 * The results of one analysis instance: each output's file contents (a string) under its result
 * name, or its parameter id when it has no result element (with "::n" for the n-th of a
 * repeated output), and "detailed_status", the exit code as a long, once the program has ended.
 */
public class ResultManager implements ConstServer {

    protected String module;
    protected String appName;
    protected AppLabAnalysisService service;

    public ResultManager (String module, String appName, AppLabAnalysisService service) {
	this.module = module;
	this.appName = appName;
	this.service = service;
    }

    /**
     * The results named in names, or all of them when names is null. An output file that does
     * not exist gives no result.
     */
    Property[] getResults (Launcher launcher, boolean ended, int exitCode, String[] names) {
	Vector v = new Vector ();
	Vector outputs = launcher.getOutputs ();
	for (int i = 0; i < outputs.size (); i++) {
	    Data data = (Data) outputs.elementAt (i);
	    String name = resultName (data);
	    if (! wanted (name, names)) continue;
	    String text = FileUtils.getFile (data.path);
	    if (text == null) continue;
	    Any any = UtilServer.orb.create_any ();
	    any.insert_string (text);
	    v.addElement (new Property (name, any));
	}
	if (ended && wanted ("detailed_status", names)) {
	    Any any = UtilServer.orb.create_any ();
	    any.insert_long (exitCode);
	    v.addElement (new Property ("detailed_status", any));
	}
	Property[] result = new Property[v.size ()];
	v.copyInto (result);
	return result;
    }

    protected String resultName (Data data) {
	IOParamDef def = data.def;
	String name = def.id;
	if (def.results != null && def.results.length > 0 && ! UUtils.isEmpty (def.results[0].name))
	    name = def.results[0].name;
	return name + data.uid.substring (def.id.length ());
    }

    protected static boolean wanted (String name, String[] names) {
	if (names == null) return true;
	for (int i = 0; i < names.length; i++)
	    if (name.equals (names[i])) return true;
	return false;
    }
}

/*
 * Files each given service under its module and then its program name in a two-level table, built
 * once by the constructor and only read afterwards. The listing operations return the keys of
 * either level, with an empty array for an unknown module. get_service looks up the servant
 * through get_analysis_service and then turns it into a CORBA reference with the stored ORB. The
 * credentials are never consulted.
 */
package embl.ebi.AppLabServer;

import embl.ebi.AppLab.AppLabFactoryPOA;
import embl.ebi.AppLab.AuthException;
import embl.ebi.AppLab.Credentials;
import embl.ebi.AppLab.ProgramException;
import embl.ebi.AppLabShare.AnalysisDef;
import embl.ebi.utils.HashUtils;

import java.util.Hashtable;
import java.util.Vector;

import org.omg.CORBA.ORB;
import org.omg.DsLSRAnalysis.AnalysisService;

/**
 * The factory of the served programs: lists the modules and their programs, and gives a
 * program's AnalysisService.
 */
public class AppLabFactoryImpl extends AppLabFactoryPOA implements ConstServer {

    protected ORB orb;
    /** module -> (program name -> AppLabAnalysisService) */
    protected Hashtable modules = new Hashtable ();

    public AppLabFactoryImpl (ORB orb, Vector services) {
	this.orb = orb;
	for (int i = 0; i < services.size (); i++) {
	    AppLabAnalysisService service = (AppLabAnalysisService) services.elementAt (i);
	    AnalysisDef app = service.getAnalysisDef ();
	    Hashtable apps = (Hashtable) modules.get (app.module);
	    // A module seen for the first time gets its inner table here. A second service with the
	    // same module and program name replaces the first one.
	    if (apps == null) modules.put (app.module, apps = new Hashtable ());
	    apps.put (app.appName, service);
	}
    }

    public String[] get_modules () {
	return sortedKeys (modules);
    }

    /**
     * An unknown module has no programs.
     */
    public String[] get_applications (String module_name) {
	Hashtable apps = (Hashtable) modules.get (module_name);
	return (apps == null) ? new String[0] : sortedKeys (apps);
    }

    public AnalysisService get_service (Credentials creds, String module_name, String appName)
	throws ProgramException, AuthException {
	return get_analysis_service (creds, module_name, appName)._this (orb);
    }

    /**
     * The servant of the program; anyone may use every program.
     */
    public AppLabAnalysisService get_analysis_service (Credentials creds, String module, String appName)
	throws ProgramException, AuthException {
	Hashtable apps = (Hashtable) modules.get (module);
	// A missing module and a missing program both end up as null, so one exception covers both
	// cases.
	AppLabAnalysisService service = (apps == null) ? null : (AppLabAnalysisService) apps.get (appName);
	if (service == null)
	    throw new ProgramException ("No program " + appName + " in module " + module + ".");
	return service;
    }

    protected static String[] sortedKeys (Hashtable h) {
	Vector keys = HashUtils.toSortedVector (h);
	// Copies the keys into a String array, the form the operations return.
	String[] result = new String[keys.size ()];
	keys.copyInto (result);
	return result;
    }
}

package embl.ebi.AppLabServer;

import embl.ebi.AppLabClient.ALAbstractClient;
import embl.ebi.AppLabShare.AppLabException;
import embl.ebi.corbatools.NSWrapper;
import embl.ebi.utils.FileUtils;
import embl.ebi.utils.GException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * The AppLab CORBA server. Each argument is a file listing the programs to serve: one XML
 * metadata file (or URL) a line, relative to the list file; blank lines and lines starting
 * with '#' are skipped. Each program's analysis instances live in a POA of their own, whose
 * AnalysisInstanceActivator re-creates an instance from its object id. The factory is bound in
 * the naming service that the settings NSLOC and NSLOCMODE (ior, url or name) locate, under the
 * name FACTORYNAME.
 */
public class AppLabServer implements ConstServer {

    protected ORB orb;
    protected POA rootPOA;
    protected AppLabFactoryImpl factory;

    public AppLabServer (String[] args) throws AppLabException {
	// events are valuetypes in anys, which JacORB writes through the RMI utilities: the stand-in
	if (System.getProperty ("javax.rmi.CORBA.UtilClass") == null)
	    System.setProperty ("javax.rmi.CORBA.UtilClass", "javax.rmi.CORBA.PlainUtilDelegate");
	try {
	    orb = ORB.init (args, null);
	    ALAbstractClient.registerValueFactories (orb);
	    rootPOA = POAHelper.narrow (orb.resolve_initial_references ("RootPOA"));
	    UtilServer.orb = orb;
	    UtilServer.rootPOA = rootPOA;
	} catch (Exception e) {
	    throw new AppLabException ("Cannot set up the ORB: " + e);
	}

	Vector services = new Vector ();
	for (int i = 0; i < args.length; i++) loadList (args[i], services);
	factory = new AppLabFactoryImpl (orb, services);

	String[] nsArgs = new String[] { "-NS" + ConfigServer.get ("NSLOCMODE"), ConfigServer.get ("NSLOC") };
	try {
	    // one activator a program: it fetches the service that each object id names
	    for (int i = 0; i < services.size (); i++)
		((AppLabAnalysisService) services.elementAt (i)).instancePOA
		    .set_servant_manager (new AnalysisInstanceActivator (factory));
	    NSWrapper.bindObject (orb, nsArgs, ConfigServer.get ("FACTORYNAME"), factory._this (orb));
	} catch (GException e) {
	    throw new AppLabException (e.getMessage ());
	} catch (Exception e) {
	    throw new AppLabException ("Cannot set up the factory: " + e);
	}
    }

    /**
     * Serves until the ORB is shut down.
     */
    public void activateAndWait () throws AppLabException {
	try {
	    rootPOA.the_POAManager ().activate ();
	} catch (Exception e) {
	    throw new AppLabException ("Cannot activate the server: " + e);
	}
	orb.run ();
    }

    /**
     * Reads one program list and adds a service for each program it names.
     */
    protected void loadList (String listFile, Vector services) throws AppLabException {
	File list = new File (listFile).getAbsoluteFile ();
	try {
	    BufferedReader in = new BufferedReader (new FileReader (list));
	    String line;
	    while ((line = in.readLine ()) != null) {
		line = line.trim ();
		if (line.length () == 0 || line.startsWith ("#")) continue;
		URL url;
		try {
		    url = new URL (line);
		} catch (MalformedURLException e) {
		    url = new File (FileUtils.resolvePath (line, list.getParent ())).toURI ().toURL ();
		}
		try {
		    services.addElement (new AppLabAnalysisService (read (url), rootPOA));
		} catch (AppLabException e) {
		    throw new AppLabException (url + ": " + e.getMessage ());
		}
	    }
	    in.close ();
	} catch (IOException e) {
	    throw new AppLabException ("Cannot read " + listFile + ": " + e);
	}
    }

    protected static String read (URL url) throws IOException {
	return new String (FileUtils.readAll (url.openStream ()), "UTF-8");
    }
}

/*
 * Holds the settings that all AppLab clients share: user, project, name service location and mode,
 * object location and an optional log. The constructor reads them from the command line, and the
 * setters or propertyChange events can change them later. getFindArguments turns the location
 * settings back into an argument list for finding the name service and the object. User and
 * project pass through cleanIt and the mode through checkAndGetCorbaMode, so stored values stay in
 * the allowed forms. registerValueFactories separately prepares an ORB for the event and spec
 * valuetypes.
 */
package embl.ebi.AppLabClient;

import embl.ebi.corbatools.NSWrapper;
import embl.ebi.tools.CombinedCmdLine;
import embl.ebi.tools.Config;
import embl.ebi.tools.Log;
import embl.ebi.utils.UUtils;

import java.applet.Applet;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.Vector;

import org.omg.CORBA.ORB;
import org.omg.DsLSRAnalysis.AnalysisEventHelper;
import org.omg.DsLSRAnalysis.AnalysisTypeHelper;
import org.omg.DsLSRAnalysis.HeartbeatProgressEventHelper;
import org.omg.DsLSRAnalysis.InputPropertySpecHelper;
import org.omg.DsLSRAnalysis.OutputPropertySpecHelper;
import org.omg.DsLSRAnalysis.PercentProgressEventHelper;
import org.omg.DsLSRAnalysis.StateChangedEventHelper;
import org.omg.DsLSRAnalysis.StepProgressEventHelper;

//
// Common features shared by AppLab clients
//
public abstract class ALAbstractClient implements ALGeneralProperties {

    // constants
    private static final String URL_MODE  = "url";
    private static final String IOR_MODE  = "ior";
    private static final String NAME_MODE = "name";
    protected static final String OBJ_ARG = "-obj";
    
    // variables
    protected String   objArg              = OBJ_ARG;
    protected String[] args;
    protected CombinedCmdLine cmd;	   
    protected Applet   thisApplet;
    /**
     * Static, so only the first instance reports the configuration file; the flag is cleared even
     * when that instance has no log.
     */
    static    boolean  notYetReported      = true;
    protected static ORB orb               = null;

    protected ALAbstractClient() {
	this(null, null, null);
    }

    protected ALAbstractClient(String[] args) {
	this(args, null, null);
    }

    protected ALAbstractClient(String[] args, Applet applet) {
	this(args, applet, null);
    }

    //
    // Constructor - reads the name service location, the object
    // location, the user and the project from the command line.
    //
    protected ALAbstractClient(String[] args, Applet applet, Log log) {
	thisApplet = applet;
	this.args = args;
	// Set before the debug call below so the configuration report goes to the given log.
	this.log = log;

	if (notYetReported) {
	    debug ("Using configuration file: " + Config.getConfigurationFile());
	    notYetReported = false;
	}
	
	// A null argument array is parsed as an empty one, so all lookups below simply find nothing.
	cmd = new CombinedCmdLine(args == null ? new String[0] : args, true);
	
	String param;
	// Only the first name service option found is used, in the order IOR, URL, name, then the
	// generic location with its own mode option.
	if ((param = cmd.getParam (NSWrapper.NS_IOR)) != null) {
	    setNSLocation (IOR_MODE, param);
	    
	} else if ((param = cmd.getParam (NSWrapper.NS_URL)) != null) {
	    setNSLocation (URL_MODE, param);
	    
	} else if ((param = cmd.getParam (NSWrapper.NS_NAME)) != null) {
	    setNSLocation (NAME_MODE, param);
	    
	} else if ((param = cmd.getParam (NSWrapper.NS_LOC)) != null) {
	    String nsLocMode = cmd.getParam (NSWrapper.NS_LOC_MODE);
	    // Without an explicit mode the generic location is taken as an IOR; an unrecognised mode
	    // also ends up as ior in setNSLocationMode.
	    if (nsLocMode == null) nsLocMode = NSWrapper.IOR_MODE;
	    setNSLocation (nsLocMode, param);
	}

	// here you can specify the location of the object
	if ((param = cmd.getParam (objArg)) != null)
	    setObjectLocation (param);

	if ((param = cmd.getParam ("user")) != null)
	    setUser (param);

	if ((param = cmd.getParam ("project")) != null)
	    setProject (param);
    }

    //
    // Common variables
    //
    private String user = "unknown";
    private String project = "default";
    /**
     * Always one of the corbaModes keys, since the setter filters every value through
     * checkAndGetCorbaMode.
     */
    private String nsLocationMode = IOR_MODE;
    /**
     * Stays null until set; while null, getFindArguments emits no name service arguments.
     */
    private String nsLocation = null;
    private String objectLocation = null;
    private Log log = null;

    //
    // The non-CORBA general properties
    // 
    public void  setUser (String val) {user = cleanIt(val);}
    public String getUser ()          {return user;}

    public void  setProject (String val) {project = cleanIt(val);}
    public String getProject ()          {return project;}

    public void setNSLocationMode (String mode) {
	// Example: "URL" is stored as "url", while "corbaloc" or null fall back to "ior".
	nsLocationMode = checkAndGetCorbaMode (mode);
    }
    public void setNSLocation (String location) {nsLocation = location;}
    public void setNSLocation (String mode, String location) {
	setNSLocationMode (mode);
	setNSLocation (location);
    }

    public String getNSLocationMode () {return nsLocationMode;}
    public String getNSLocation ()     {return nsLocation;}

    public void   setObjectLocation (String val) {objectLocation = val;}
    public String getObjectLocation ()          {return objectLocation;}

    //
    // PropertyChangeListener interface method
    //
    public void propertyChange (PropertyChangeEvent e) {
	String prop   = e.getPropertyName();
	// Assumes a String value; any other type makes the cast throw.
	String newVal = (String) e.getNewValue();

	// A null value or name is ignored, so an event cannot reset a property to null; unknown
	// property names are ignored too.
	if (newVal == null) return;
	if (prop == null) return;

	if (prop.equalsIgnoreCase ("user")) {
	    setUser (newVal);

	} else if (prop.equalsIgnoreCase ("project")) {
	    setProject (newVal);

	} else if (prop.equalsIgnoreCase ("objloc")) {
	    setObjectLocation (newVal);

	} else if (prop.equalsIgnoreCase ("nsloc")) {
	    setNSLocation (newVal);

	} else if (prop.equalsIgnoreCase ("nslocMode")) {
	    setNSLocationMode (newVal);
	}
    }

    //
    // Replaces every character other than a letter, a digit or '_' by '_'
    // 
    public static String cleanIt (String str) {
	if (str == null) return null;

	// Example: "J. Doe-2" becomes "J__Doe_2"; accented and other non-ASCII letters are replaced as
	// well.
	StringBuffer buf = new StringBuffer();
	
	for (int i = 0; i < str.length(); i++) {
	    char ch = str.charAt(i);
	    if ((ch >= 'a' && ch <= 'z') ||
		(ch >= 'A' && ch <= 'Z') ||
		(ch >= '0' && ch <= '9') ||
		ch == '_') {
		buf.append (ch);
	    } else
		buf.append ('_');
	}
	return new String (buf);
    }

    // the recognised name service location modes

    private static Hashtable corbaModes = new Hashtable();

    static {
	// Only the presence of a key matters; keys are lower case, so lookups use the lowercased mode.
	corbaModes.put(IOR_MODE,  "1");
	corbaModes.put(URL_MODE,  "1");
	corbaModes.put(NAME_MODE, "1");
    }

    protected static String checkAndGetCorbaMode (String corbaMode) {
	// Example: "NAME" returns "name"; an empty or unknown mode returns "ior".
	if (!UUtils.isEmpty (corbaMode) && corbaModes.get (corbaMode.toLowerCase()) != null)
	    return corbaMode.toLowerCase();
	else
	    return IOR_MODE;
    }


    //
    // Builds the arguments locating the name service and the object
    //
    protected String[] getFindArguments () {
	Vector v = new Vector();
	// The setters never store a null mode, so in practice this depends on a location having been
	// set.
	if (getNSLocationMode() != null && getNSLocation() != null) {
	    // Example: mode url, location L and object O give {"-NSurl", L, "-obj", O}.
	    v.addElement ("-NS" + getNSLocationMode());
	    v.addElement (getNSLocation());
	}
	if (getObjectLocation() != null) {
	    v.addElement (objArg);
	    v.addElement (getObjectLocation());
	}
	String[] args = new String [v.size()];
	v.copyInto (args);
	return args;
    }

    //
    // Helpers for using the logging
    //
    protected void debug (String msg) {
	// Without a log, messages are silently dropped.
	if (log != null)
	    log.debug (msg);
    }

    protected void error (String msg) {
	if (log != null)
	    log.error (msg);
    }

    protected void prgerr (String msg) {
	if (log != null)
	    log.prgerr (msg);
    }

    //
    // Registers the value factories of the valuetypes with an ORB, each under its repository id
    //
    public static void registerValueFactories (ORB orb) {
	// The cast fails with a ClassCastException unless the ORB implements the CORBA 2.3 ORB
	// interface.
	org.omg.CORBA_2_3.ORB orb23 = (org.omg.CORBA_2_3.ORB) orb;
	// Each factory is keyed by its valuetype's repository id, so the ORB can construct those
	// values when unmarshalling them.
	orb23.register_value_factory (AnalysisEventHelper.id (), new AnalysisEventFactoryImpl ());
	orb23.register_value_factory (StateChangedEventHelper.id (), new StateChangedEventFactoryImpl ());
	orb23.register_value_factory (HeartbeatProgressEventHelper.id (), new HeartbeatProgressEventFactoryImpl ());
	orb23.register_value_factory (PercentProgressEventHelper.id (), new PercentProgressEventFactoryImpl ());
	orb23.register_value_factory (StepProgressEventHelper.id (), new StepProgressEventFactoryImpl ());
	orb23.register_value_factory (AnalysisTypeHelper.id (), new AnalysisTypeFactoryImpl ());
	orb23.register_value_factory (InputPropertySpecHelper.id (), new InputPropertySpecFactoryImpl ());
	orb23.register_value_factory (OutputPropertySpecHelper.id (), new OutputPropertySpecFactoryImpl ());
    }

    //
    // Access to the log
    //
    public void setLog (Log log) {this.log = log;}
    public Log  getLog ()        {return log;}
}

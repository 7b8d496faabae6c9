package embl.ebi.AppLabServer;

import embl.ebi.AppLab.AuthException;
import embl.ebi.AppLab.Credentials;
import embl.ebi.AppLab.CredentialsHelper;
import embl.ebi.AppLab.ProgramException;
import embl.ebi.AppLabShare.ActionDef;
import embl.ebi.AppLabShare.AnalysisDef;
import embl.ebi.AppLabShare.AppLabException;
import embl.ebi.AppLabShare.CondDef;
import embl.ebi.AppLabShare.ConstProperties;
import embl.ebi.AppLabShare.EventDef;
import embl.ebi.AppLabShare.ParamDef;
import embl.ebi.AppLabShare.PropertiesBag;
import embl.ebi.adaptors.AdaptorException;
import embl.ebi.adaptors.AnyAdaptor;
import embl.ebi.corbatools.POAServer;
import embl.ebi.tools.CLoader;
import embl.ebi.tools.Log;
import embl.ebi.tools.Substitutor;
import embl.ebi.tools.SubstitutorParamAccessor;
import embl.ebi.utils.DGUtils;
import embl.ebi.utils.FileUtils;
import embl.ebi.utils.GException;
import embl.ebi.utils.StringUtils;
import embl.ebi.utils.UUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.NO_RESOURCES;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.TypeCodePackage.BadKind;
import org.omg.CosPropertyService.ExceptionReason;
import org.omg.CosPropertyService.MultipleExceptions;
import org.omg.CosPropertyService.Property;
import org.omg.CosPropertyService.PropertyException;
import org.omg.DsLSRAnalysis.AnalysisState;
import org.omg.PortableServer.ForwardRequest;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;
import org.omg.PortableServer.ServantActivatorPOA;

public class AnalysisInstanceActivator
	extends ServantActivatorPOA
	implements ConstServer, ConstLauncher, ConstProperties
{

/**
 * Only one of factory and service is set by each constructor. With the factory constructor,
 * service and the cached definitions stay null until incarnate(byte[], POA) fetches them.
 */
protected AppLabFactoryImpl factory = null;
protected AppLabAnalysisService service = null;

protected OperationMode mode       = new OperationMode(0);
protected String defaultPath       = "";
protected String workingPath       = "";
protected String[] propertyNamePath;

protected AnalysisDef   _app;
protected Parameter[]   _parameters;
protected EventDef      _event;
protected Log           _log;

CLoader loader = new CLoader(ConfigServer.get("DYNACLASSPATH"));

protected Hashtable     _paramTable;


   /**
    *  Creates an activator bound to an existing analysis service.
    */
public AnalysisInstanceActivator (AppLabAnalysisService service)
{
	this.service  = service;
	// The service definitions are copied into fields once. The paths come from the server config,
	// not from the service.
	getPropertiesFromService();
    defaultPath = ConfigServer.get("DEFAULTPATH");
    workingPath = ConfigServer.get("WORKINGPATH" );
}


   /**
    *  Creates an activator that obtains the analysis service from the factory
    *  when an instance is first incarnated.
    */
public AnalysisInstanceActivator (AppLabFactoryImpl factory)
{
	this.factory = factory;
    _log = new Log();
    defaultPath = ConfigServer.get("DEFAULTPATH");
    workingPath = ConfigServer.get("WORKINGPATH" );
}

protected void getPropertiesFromService ()
{
	_app          = service.getAnalysisDef();
	_parameters   = service.getParameters();
	_event        = service.getEventDef();
	_log          = service.getLog();
	mode          = service.getMode();
	_paramTable   = service.getParamTable();
    propertyNamePath = service.getPropertyNamePath();
}



public org.omg.CORBA.Object incarnate (Property[] input, POA adapter)
    throws MultipleExceptions
{
	return incarnate (UUtils.unique(), input, adapter);
}





public org.omg.CORBA.Object incarnate (String uniqueID, Property[] input, POA adapter)
	throws MultipleExceptions
{
// The same uniqueID goes into the object id, APPID and the event manager, so a reawakened servant
// can be rebuilt from the id alone.
PropertiesBag generalOptions = prepareAnalysisInstance (uniqueID, input);
	
	AnalysisInstanceImpl aInstance = new AnalysisInstanceImpl (service, generalOptions);

	try {
		return POAServer.activateObject (aInstance, composeObjectId(uniqueID), adapter);
	} catch (GException e) {
		// The activation failure is reported with an empty PropertyException list.
		throw new MultipleExceptions(e.getMessage(), new PropertyException[0]);
	}	
}



    /**
     *  This is the main method that is called when servant logically 'wakes up'.
     *  The main role is to restore all properties initialised during the instance creation
     *  and restore it in this class. This ensures that all instance methods called later
     *  will be working on correct values. An activator made with the factory
     *  first obtains from it the analysis service that the object id names.
     */ 
public Servant incarnate (byte[] objectId, POA adapter) throws ForwardRequest
{
    String module  = decomposeObjectId (objectId, MODULE_NAME);
    String appName = decomposeObjectId (objectId, APP_NAME);
    String uniqueID =  decomposeObjectId (objectId, UNIQUE_ID);
    if (factory == null) {
       return reCreateAnalysisInstance (uniqueID, appName, module);
	} else {
		// The service is looked up with empty credentials because a reawakened servant has no
		// client context. A ProgramException still yields a servant built from the raw id, CORBA
		// system exceptions of the rebuild pass on, and other failures become OBJECT_NOT_EXIST.
		Credentials creds = new Credentials("", "".getBytes(), "0");
		try  {
			service = factory.get_analysis_service(creds, module, appName);
			getPropertiesFromService();
			return reCreateAnalysisInstance(uniqueID, appName, module);
		} catch (ProgramException ex) {
			return new AnalysisInstanceImpl(objectId);
		} catch (AuthException ex) {
			throw new NO_PERMISSION (ex.getMessage());
		} catch (SystemException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new OBJECT_NOT_EXIST(ex.getMessage());
		}
	}
}




    /**
     *  Method is called before servant goes to sleep.
     */
public void etherealize (byte[] objectId, POA adapter, Servant servant,
                         boolean cleanup_in_progress, boolean remaining_activations)
{
    if (! remaining_activations) {
        servant = null;
    }
}


    /**
     * The same as incarnate, but the instance is rebuilt from the
     * given unique id without any client input properties.
     * Invalid input is reported as BAD_PARAM.
     */
protected Servant reCreateAnalysisInstance (String uniqueID, String app, String module)
{
AnalysisState state = AnalysisState.CREATED;
	try {
		if (state == AnalysisState.CREATED) {
			Property[] input = new Property[] {};
			// The instance is rebuilt with no client input, so extractClientOptions falls back to
			// user "unknown" and project "default". Any MultipleExceptions is rethrown as
			// BAD_PARAM because this path may only raise CORBA system exceptions.
			PropertiesBag generalOptions = prepareAnalysisInstance (uniqueID, input);
			return new AnalysisInstanceImpl (service, generalOptions);
		} else {
			return new AnalysisInstanceImpl (service, uniqueID);
		}
	} catch (MultipleExceptions ex) {
		throw new BAD_PARAM(ex.getMessage());
	}
}


private static final String delim = "::";
private static final int MODULE_NAME = 0;
private static final int APP_NAME    = 1;
private static final int UNIQUE_ID   = 2;

    /**
     *  Composes unique object id that identifies analysis instance.
     */
protected String composeObjectId (String uniqueID)
{
	return (new StringBuffer(String.valueOf(_app.module))).append(delim).append(_app.appName)
			.append(delim).append(uniqueID).toString();
}

    /**
     *  Decomposes object id given in oid to partitions according to the
     *  target param. Returns the part of the string given by target.
     */
protected String decomposeObjectId (byte[] oid, int target)
{
    // The bytes are decoded with the platform default charset, so they must have been encoded the
    // same way when the id was activated.
    String objectId = new String(oid);

    // Object ids have the form module::appName::uniqueID. The first "::" ends the module and the
    // last one starts the unique id, so an app name may itself contain "::" but a module or unique
    // id may not. For example, "mod::app::42" gives firstDelim 3 and lastDelim 8, which yields
    // "mod", "app" and "42". An id without "::" makes substring throw.
    int firstDelim  = objectId.indexOf(delim);
    int lastDelim   = objectId.lastIndexOf(delim);

    switch (target) {
        case MODULE_NAME:
            return objectId.substring(0, firstDelim);
        case APP_NAME:
            return objectId.substring(firstDelim + delim.length(), lastDelim);
        case UNIQUE_ID:
            return objectId.substring(lastDelim + delim.length());
        default:
            return "";
    }
}


protected PropertiesBag prepareAnalysisInstance (String uniqueID, Property[] input)
        throws MultipleExceptions
{
	// #################################  1 ######################################
	// Convert input values do data structures which are easier for handling
	// and fill 'general options' datastructure which keeps all values required
	// for normal analysis instance operation.
Hashtable    allValues      = convertFromAny (input);
// Log, app name, module and mode are added only after the client options, so a client value under
// those keys is overwritten.
PropertiesBag generalOptions = extractClientOptions (allValues);
	generalOptions.put("log", _log);
	generalOptions.put("APPNAME", _app.appName);
	generalOptions.put("MODULE", _app.module);
	generalOptions.put("MODE", mode);

String user      = generalOptions.getStr ("user");
String project   = generalOptions.getStr ("project");

Vector nameErrors = new Vector();
	// user and project become directory names through UtilServer.workingPath and are passed into
	// process environments. They are therefore checked here, before any program is run.
	if (! isPathComponent(user)) {
		_log.error("[user] Invalid user name.");
		nameErrors.addElement(new SingleParamException("user", "Invalid user name."));
	}
	if (! isPathComponent(project)) {
		_log.error("[project] Invalid project name.");
		nameErrors.addElement(new SingleParamException("project", "Invalid project name."));
	}
	if (nameErrors.size() > 0) throwMultipleExceptions(nameErrors);

	// #################################  2  ######################################
	// Prepare environment:
	// - run the USERSPACE program for given appName

String program  = FileUtils.resolvePath(ConfigServer.get("USERSPACE"), defaultPath);

String[] envCmd = new String[] {
		(new StringBuffer("APPLABUSER=")).append(user).toString(),
		(new StringBuffer("APPLABPROJECT=")).append(project).toString(),
		(new StringBuffer("APPNAME=")).append(_app.appName).toString(),
		(new StringBuffer("APPID=")).append(uniqueID).toString(),
		(new StringBuffer("WORKINGPATH=")).append(workingPath).toString()
};
	// The USERSPACE program prepares the user's area before the launcher, result manager and event
	// manager are built.
	UtilServer.execProcess (new String[] {program}, envCmd);

	// Find either action for EXECUTE (type 0) or ANALYSIS_INSTANCE_STATUS_CHANGE (type 1) events
ActionDef exeAction     = null;
ActionDef monitorAction = null;
	// If several actions share a type, the last one wins. An EXECUTE action is required, but
	// monitorAction may stay null and is passed to EventManager as it is.
	for (int i=0; i < _event.actions.length; i++) {
		if (_event.actions[i].type == 0) exeAction = _event.actions[i];
		else if (_event.actions[i].type == 1)
								monitorAction = _event.actions[i];
	}
	if (exeAction == null) {
		String msg = (new StringBuffer(String.valueOf(_app.appName))).append(": ").append("No action defined.").toString();
		_log.prgerr(msg);
		throw new NO_RESOURCES (msg);
	}
	
	// #################  3 ###################################
	//  Create result manager
ResultManager results = new ResultManager (_app.module, _app.appName, service);
	generalOptions.put ("results", results);

	// #################  4 ###################################
	// Create event manager
EventManager eman = new EventManager (_app.module, _app.appName, uniqueID, monitorAction);
	generalOptions.put ("eman", eman);

	// #################  5 ###################################
	// Create launcher that will carry out the analysis
String launcherName = exeAction.launcher;
	// An empty launcher name in the action falls back to DEFAULTLAUNCHER. Either name is then
	// resolved against DEFAULTPATH.
	if (UUtils.isEmpty(launcherName)) launcherName = ConfigServer.get("DEFAULTLAUNCHER");
	launcherName = FileUtils.resolvePath(launcherName, defaultPath);
Launcher launcher   = new Launcher (uniqueID, launcherName, generalOptions);
	generalOptions.put("launcher", launcher);

	// #################  6 ###################################
	// Fill launcher with properties (ie. options) and commands.

	// set pure properties
	launcher.setProperty("APPID"      , uniqueID);
	launcher.setProperty("APPLABUSER" , user);
	launcher.setProperty("APPLABPROJECT", project);
	launcher.setProperty("APPNAME"    , _app.appName);

	launcher.setProperty("DEFAULTPATH" , defaultPath);
	launcher.setProperty("WORKINGPATH" , workingPath);
	launcher.setProperty("FULLDATAPATH",
            UtilServer.workingPath (user, project));
	launcher.setProperty("DONOTCHECKPATH",
                            ConfigServer.get("DONOTCHECKPATH", propertyNamePath));
	launcher.setProperty("DEBUG",
                            String.valueOf(ConfigServer.getBool("DEBUG", propertyNamePath)));

	if (! UUtils.isEmpty(_app.module))
		launcher.setProperty("MODULE", _app.module);
	if (! UUtils.isEmpty(_app.type))
		launcher.setProperty("APPTYPE", _app.type);

    // Copy FIXED OPTIONS passed from the analysis service interface definition file
	Enumeration en = _app.options.keys();
	while (en.hasMoreElements()) {
		String key = (String) en.nextElement();
		String val = _app.get(key);
		if (! UUtils.isEmpty(val))
			launcher.setProperty(key, val);
	}

    // Copy OPTIONS passed from the action
	en = exeAction.options.keys();
	while (en.hasMoreElements()) {
		String key = (String) en.nextElement();
		String val = exeAction.get(key);
		if (! UUtils.isEmpty(val)) launcher.setProperty(key, val);
	}

// This is 4, the length of "ENV.", so "ENV.PATH" is passed on as "PATH".
int prefixLength = (new String("ENV")).length() + 1;
	en = ConfigServer.getStartsWith("ENV.");
	while (en.hasMoreElements()) {
		String key = (String) en.nextElement();
		launcher.setProperty(key.substring(prefixLength), ConfigServer.get(key));
	}
// For module "blast" this is 6, so "blast.TIMEOUT" is passed on as "TIMEOUT".
int moduleNameLength = _app.module.length() + 1;
	en = ConfigServer.getStartsWith(new StringBuffer(String.valueOf(_app.module)).append(".").toString());
	while (en.hasMoreElements()) { // copy all config entries prefixed with the module name
		String key = (String) en.nextElement();
		launcher.setProperty(key.substring(moduleNameLength), ConfigServer.get(key));
	}
	
	// pass special properties of the service
	service.setSpecialProperties(launcher);
	// This line is written before any argument lines, so it precedes both the createArg output and
	// the substituted arguments.
	launcher.msgln(ConfigServer.get("FAKE_EXE", propertyNamePath, exeAction.file));

    Vector   singlex  = new Vector();
    String[] cmdargs  = null;

    // If general method of command line construction is used (with use of Substitutor)
    // prepare SubstitutorParamAccessor:
	boolean methodUsed = ! UUtils.isEmpty(exeAction.method);
	SubstitutorParamAccessor accessor = null;
    if (methodUsed) accessor = new SubstitutorParamAccessor();

	// #################  6.1 ###################################
	// Fill launcher with command line arguments, ie. options &
	// parameter values that will be actually passed to the application binary
	for (int i=0; i < _parameters.length; i++){
        ParamDef paramDef = _parameters[i].getDefinition();
		try {
            // When a method template exists, createArg is told not to emit arguments directly. Its
            // result is collected in the accessor and written only after substitution.
            cmdargs = _parameters[i].createArg (allValues, launcher, ! methodUsed, generalOptions);
            if (methodUsed) accessor.add(paramDef.id, paramDef.get("qualifier"), cmdargs);
		} catch (SingleParamException e) { // invalid parameters
			_log.error((new StringBuffer("[")).append(e.getParamId()).append("] ")
							.append(e.getMessage().replace('\n', ' ')).toString());
			singlex.addElement(e);
		} catch (Exception e) { 
			String msg = new StringBuffer (String.valueOf(_app.appName)).append(": ").append("Unexpected exception. ")
						.append(e.getMessage()).toString();
			_log.prgerr((new StringBuffer(msg)).append(DGUtils.stackTraceToString(e)).toString());
			throw new NO_RESOURCES(msg);
		}
	}

	// If general method of command line construction is used (with use of Substitutor)
	// process the method tags substituting them for values
	if (methodUsed) {
		Substitutor engine = new Substitutor (exeAction.method, exeAction.get("separator"), accessor);
		cmdargs = engine.process();
		for (int i=0; i < cmdargs.length; i++) launcher.msgln(cmdargs[i]);
	}
	
	// #################  6.2 ###################################
	// Evaluate analysis under supplied condition, and 
    // fill exception vector for any failure detected.
	for (int i=0; i < _event.conds.length; i++){
		CondDef cond = _event.conds[i];
		// boolexp and regexp conditions are only logged, and only "evaluator" conditions can
		// reject the input.
		if (cond.exists("boolexp")) 
			_log.warning("Evaluating expression " + cond.get("boolexp") + " ignored.");
		if (cond.exists("regexp")) 
			_log.warning("Evaluating expression " + cond.get("regexp") + " ignored.");

		if (cond.exists("evaluator")) {
			// UUtils.unique() gives each evaluation its own error file, so concurrent instances in
			// the same project do not read each other's messages. The file is deleted after it is
			// read.
			String errFile = UtilServer.workingPath (user, project)
								+ "/ERR_FOR_EVAL_" + UUtils.unique();

			String[] envArray = new String[] {
						(new StringBuffer("ERRFILE=")).append(errFile).toString(),
						(new StringBuffer("APPLABUSER=")).append(user).toString(),
						(new StringBuffer("APPLABPROJECT=")).append(project).toString(),
						(new StringBuffer("APPNAME=")).append(_app.appName).toString(),
						(new StringBuffer("APPID=")).append(uniqueID).toString(),
						(new StringBuffer("FULLDATAPATH=")).append(UtilServer.workingPath (user, project)).toString(),
						"EVALUATION_LEVEL=PROGRAM"
			};

			Vector tmpV = launcher.getLauncherCmdArray();
			int llen = tmpV.size();
			String[] tmpS = new String[llen];
			tmpV.copyInto(tmpS);
			// One extra slot is needed because the evaluator path takes index 0 and is followed by
			// the launcher's full command array.
			String[] cmdArray = new String[llen + 1];
			
			// This targets the shell case only, i.e. parameters are passed
			// directly, without quoting etc., which may cause trouble with proxies.
			cmdArray[0] = FileUtils.resolvePath(cond.get("evaluator"), defaultPath);
			System.arraycopy(tmpS, 0, cmdArray, 1, llen);
			
			int exitCode = 0;
			_log.debug((new StringBuffer("Evaluator started: ")).append(StringUtils.join(cmdArray)).toString());
			exitCode = UtilServer.execProcess(cmdArray, envArray);

			// Exit code 2 means the evaluator itself could not run and is reported as a
			// configuration error. Any other non-zero code is a parameter error, whose text is
			// read from ERRFILE or falls back to a generic message.
			if (exitCode == 2) {
				String msg = "Evaluator execution failed.";
				_log.prgerr((new StringBuffer("[")).append(cmdArray[0]).append("] ").append(msg).toString());
				singlex.addElement(new SingleParamException("Configuration error", msg));
			} else {
				String msg = FileUtils.getFile(errFile);
				(new File (errFile)).delete();
				if (exitCode != 0) {
					if (UUtils.isEmpty(msg)) msg = "Wrong parameter values.";
					_log.error((new StringBuffer("[")).append(cmdArray[0]).append("] ").append(msg).toString());
					singlex.addElement(new SingleParamException("GLOBAL", msg));
				}
			}
		}
	}
	
	// #################  7 ###################################
	eman.rememberAnalysisContext(launcher.getLauncherProperties(), 
									launcher.getLauncherCmdArray());
	if (! service.setSpecialParameters(launcher)) {
		String msg = "Setting special parameters failed. Probably a programming error.";
		_log.prgerr(msg);
		singlex.addElement(new SingleParamException("", msg));
	}
	
	// #################  8 ###################################
    // Report any error found
	if (singlex.size() > 0) throwMultipleExceptions(singlex);
	
	return generalOptions;
}


protected Object convertSpecialFromAny (ParamDef paramDef, Property input)
	throws AppLabException
{
TypeCode tc = input.property_value.type();
TCKind   kind = tc.kind();
	try {
		// Only the credentials parameter carrying the Credentials struct type is converted here.
		// Null tells the caller to use the input adaptor instead, and tc.id() raising BadKind also
		// leads to null.
		if (paramDef.id.equals("credentials") && kind == TCKind.tk_struct
							&& tc.id().equals("IDL:ebi.embl/AppLab/Credentials:1.0"))
			return CredentialsHelper.extract(input.property_value);
	} catch (BadKind e) {
		return null;
	}
	return null;
}




protected Hashtable convertFromAny (Property[] input)
	throws MultipleExceptions
{
	//            * Converts input properties wrapped in Any into java values.
	//            * If everything is ok it returns Hashtable with objects 
	//            * extracted from Anys, keyed by the input property name
	//            * (special parameters are keyed by their ParamId).
Vector      singlex    = new Vector();
Hashtable   converted  = new Hashtable();

ParamDef    paramDef;
AnyAdaptor  adaptor;
Object      obj;

// STRICT_CHECK defaults to true, so unknown properties are rejected. When it is false they are
// logged and dropped.
boolean    strictCheck = ConfigServer.getBool("STRICT_CHECK", propertyNamePath, true);

	for (int i=0; i < input.length; i++) { // input property loop
		paramDef = (ParamDef) _paramTable.get(input[i].property_name);
       if (paramDef == null) {
			String msg = "Unknown input property.";
			if (strictCheck == true) {
				_log.error(
					new StringBuffer(String.valueOf(input[i].property_name)).append(": ").append(msg).toString());
				singlex.addElement(new SingleParamException(ExceptionReason.property_not_found,
						input[i].property_name, msg));
			} else {
				_log.warning(
					new StringBuffer(String.valueOf(input[i].property_name)).append(": ").append(msg).toString());
			}
		} else { // known param case
			try { // referenced parameter exists
				// Special values are keyed by ParamDef id, while adaptor-converted values are
				// keyed by the input property name.
				if ((obj = convertSpecialFromAny (paramDef, input[i])) != null) {
					converted.put(paramDef.id, obj);
				} else { // ==================== parameter flavour dependent section
                    adaptor = loadInputAdaptor (paramDef);
                    Properties options = new Properties();
                    options.put("inputPropertyName", input[i].property_name);
                    if (paramDef.canBeRepeatable()) {
				        converted.put(input[i].property_name,
                                adaptor.adaptRepeatable(input[i].property_value, options));
                    } else {
				        converted.put(input[i].property_name,
                                adaptor.adapt(input[i].property_value, options));
                    }
				} // ==================== parameter flavour dependent section
			} catch (AppLabException e) {
				String msg = (new StringBuffer(String.valueOf(Parameter.errHeader(paramDef))))
									.append(e.getMessage()).toString();
				_log.error((new StringBuffer("["))
                                 .append(input[i].property_name).append("] ").append(msg).toString());
				singlex.addElement(new SingleParamException(paramDef.id, msg));
			} catch (AdaptorException e) {
				String msg = (new StringBuffer(String.valueOf(Parameter.errHeader(paramDef))))
									.append(e.getMessage()).toString();
				_log.error((new StringBuffer("["))
                                .append(input[i].property_name).append("] ").append(msg).toString());
				singlex.addElement(new SingleParamException(paramDef.id, msg));
			} catch (SystemException e) {
				String msg = new StringBuffer(
                                    String.valueOf(Parameter.errHeader(paramDef))).append(" (CORBA related problem) ")
									.append(e.getMessage()).toString();
				_log.error((new StringBuffer("["))
                                .append(input[i].property_name).append("] ").append(msg).toString());
				singlex.addElement(new SingleParamException(paramDef.id, msg));
			} catch (Exception e) {
				singlex.addElement(new SingleParamException("Server Error", "Programming error."));
				_log.prgerr(
                        (new StringBuffer("Error when reading input property: "))
                            .append(input[i].property_name).append(".")
								.append(DGUtils.stackTraceToString(e)).toString());
			}
		} // known param case
	} // input property loop
	
	if (singlex.size() > 0) throwMultipleExceptions(singlex);
	
	return converted;
}


protected PropertiesBag extractClientOptions (Hashtable allValues)
{
PropertiesBag options = new PropertiesBag();
// Only String values are copied. An empty or missing user becomes "unknown", and an empty or
// missing project becomes "default", so neither is null afterwards.
String[]    stringNames = new String[] { "user", "project", "passwd" };
Object      obj;

	for (int i=0; i < stringNames.length; i++) {
		obj = allValues.get(stringNames[i]);
		if (obj != null && obj instanceof String) {
			options.put(stringNames[i], obj);
		}
	}
	if (UUtils.isEmpty(options.getStr("user")))
		options.put("user", "unknown");
	if (UUtils.isEmpty(options.getStr("project")))
		options.put("project", "default");
    // Special parameter 'credentials' contains credentials object
	obj = allValues.get("credentials");
	if (obj != null && obj instanceof Credentials) options.put("credentials", obj);
	
	return options;
}


private static boolean isPathComponent (String name)
{
	// Both '/' and '\\' are rejected on every platform, along with the native separator, "." and
	// "..". Null fails the check, but an empty string passes.
	return name != null
		&& name.indexOf('/') < 0
		&& name.indexOf('\\') < 0
		&& name.indexOf(File.separatorChar) < 0
		&& ! name.equals(".")
		&& ! name.equals("..");
}


protected void throwMultipleExceptions (Vector singlex)
	throws MultipleExceptions
{
// Each PropertyException reads "id * (message)". The summary joins "id:\tmessage" lines with
// newlines, for example "user:\tInvalid user name.\nproject:\tInvalid project name.". This method
// always throws, so callers invoke it only when the vector is non-empty.
PropertyException[] propex = new PropertyException[singlex.size()];
SingleParamException single;
StringBuffer buf = new StringBuffer();
	
	for (int i=0; i < singlex.size(); i++) {
		single   = (SingleParamException) singlex.elementAt(i);
		propex[i] = new PropertyException(single.getReason(),
                                        new StringBuffer(String.valueOf(single.getParamId()))
                                            .append(" * (").append(single.getMessage()).append(")")
						.toString());
		if (buf.length() > 0) buf.append("\n");
		buf.append(new StringBuffer(String.valueOf(single.getParamId()))
				.append(":\t").append(single.getMessage()).toString());
	}
	
	throw new MultipleExceptions (new String(buf), propex);
}



protected AnyAdaptor loadInputAdaptor (ParamDef paramDef)
        throws AppLabException
{
// An input_adaptor missing from the parameter falls back to DEFAULT_INPUT_ADAPTOR. A new instance
// is loaded from DYNACLASSPATH for every property. Load failures become AppLabException, which
// convertFromAny reports against that parameter.
String adaptorName = paramDef.get("input_adaptor");

    if (UUtils.isEmpty(adaptorName)) {
        adaptorName = ConfigServer.get("DEFAULT_INPUT_ADAPTOR",
                                            propertyNamePath);
    }
    try {
        Class classOf = loader.loadClass(adaptorName, true);
        return (AnyAdaptor) classOf.newInstance();
    } catch (Exception e) {
        throw new AppLabException((new StringBuffer("Can't load class '"))
                            .append(adaptorName).append("'. ")
                            .append(e.getMessage()).toString());
    }
}





	
}

package embl.ebi.AppLabServer;

import embl.ebi.AppLabShare.AnalysisDef;
import embl.ebi.AppLabShare.AppLabException;
import embl.ebi.AppLabShare.CondDef;
import embl.ebi.AppLabShare.IOParamDef;
import embl.ebi.AppLabShare.PropertiesBag;
import embl.ebi.tools.Log;
import embl.ebi.tools.Substitutor;
import embl.ebi.tools.SubstitutorParamAccessor;
import embl.ebi.utils.FileUtils;
import embl.ebi.utils.UUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents input/output parameters (files and streams).
 * The parameters should ultimately produce the command-line
 * arguments.
 *
 * IO formats: 0 - direct data, 1 - URL or filename, 2 - either of them.
 * IO types: 0 - infile, 1 - stdin, 3 - stdout, 4 - stderr, others - outfile.
 */
public class IOParameter extends StdParameter {

    /**
    The parameter name for direct data input (this refers to the
    text block holding the data sent directly to this parameter)
     */
    String directDataName = ""; // smth_direct_data
    /**
      The parameter name for forwarded, URL-based input
      (this refers to the text filed that contains a URL the application
      will use to pull the input data from)
     */
    String urlName = ""; // smth_url

    private static final String repDelim = "::";

    /**
     * the default constructor
     */
    public IOParameter() {
    }

    /**
    Initialization constructor.

    @param param the underlying parameter definition
    @param app the application
    @param log the logger 
     */
    public IOParameter(IOParamDef param, AnalysisDef app, Log log) {
	super(param, app, log);
	this.directDataName = createDirectDataName(param.id);
	this.urlName = createUrlName(param.id);
    } // c'tor 

    /**
      Get all 'names' of this parameter. For parameters with direct choice
      support, these will be the names of its <i>direct</i> and
      <i>URL-based</i> data sources.

      @return <code>param id</code> -> <code>parm def</code> map
     */
    public Hashtable getAllNames() {
	Hashtable ht = new Hashtable();

	if (((IOParamDef)paramDef).ioFormat == 2) {
	    ht.put(createDirectDataName(paramDef.id), paramDef);
	    ht.put(createUrlName(paramDef.id), paramDef);
	    
	    return ht;
	}

	return super.getAllNames();
    } //getAllNames 

    /** 
      Figures out what the direct data name would be for a given
      parameter id.
    */
    public static String createDirectDataName(String paramId){
	return new StringBuffer(String.valueOf(paramId)).append("_direct_data").toString();
    } // createDirectDataName

    /** 
      Figures out what the URL input name would be for a given
      parameter id.
    */
    public static String createUrlName(String paramId){
	return new StringBuffer(String.valueOf(paramId)).append("_url").toString();
    } // createUrlName

    /** 
    The filtered elements are those altering the commandline
    */
    public boolean conditionFiltered(CondDef condDef, Hashtable values, Object tValue, boolean fromDflt){
	if (super.conditionFiltered(condDef, values, tValue, fromDflt))
	    return true;

	if (fromDflt) // direct just means user's data...
	    return true;

// well actually, we filter them 1) when not using direct data AND job's properties 
// cotains either -- if it does, it means direct != filename...
	int ioFormat = ((IOParamDef) paramDef).ioFormat;

	if (!UUtils.isEmpty(condDef.get("direct"))){
// if this option is NOT specified, it's the same as if not using it...

	    if (ioFormat == 1
		|| 
		ioFormat == 2 && values.containsKey(urlName))
		return true;
	}

	if (!UUtils.isEmpty(condDef.get("filename"))){
	    if (ioFormat == 0
		||
		ioFormat == 2 && values.containsKey(directDataName))
		return true;
	}

	return false;
    } // conditionFiltered 

    /**
      Used to create a bunch of commandline arguments for a given parameter.

      @param allValues all parameters to this analysis, with their
	assigned values attached -- this shall be used to evaluate
	calculated parameters
      @param launcher program context -- it is needed and modified
	to account for direct data produced by the file. This needs to be
        separated from the commandline-argument-producing logic, however
	this functionality belongs to the launcher class. It collects
	the info it needs from each parameter during a single run of this
	function while creating the commandline mapping.
      @param sendToLauncher whether or not the produced arguments should be
	passed to the launcher
      @param baseOptions the options to use (a copy is modified)
      @throw SingleParamException if there was an application-related
	problem in processing this parameter.
      @return an array of String objects representing the mapping to this
	IO parameter
    */
    public String[] createArg(Hashtable allValues, Launcher launcher, boolean sendToLauncher, 
			      PropertiesBag baseOptions) throws SingleParamException {
	String[] outVals;

	// better clone that
	PropertiesBag options = (PropertiesBag)baseOptions.clone();

	boolean envar = paramDef.is("envar");

	boolean useDefaults = paramDef.options.containsKey("send_defaults") 
	    ? paramDef.is("send_defaults")
	    : false;

	int theRealIOFormat = ((IOParamDef)paramDef).ioFormat;
	String theRealParamId = paramDef.id;

	if (((IOParamDef) paramDef).ioFormat == 2){

	    if (allValues.containsKey(directDataName) && allValues.containsKey(urlName))
		throw new SingleParamException(directDataName+", "+urlName,
					       errHeader()+"These inputs are mutually exclusive (they cannot be used both in the same time).");

	    if (allValues.containsKey(directDataName)){
		allValues.put(paramDef.id, allValues.get(directDataName));
		theRealIOFormat = 0;
		theRealParamId = directDataName;

		options.put(PARAM_ID, theRealParamId);

// in this case only default_for_direct param should be considered as using the defaults

		if (! paramDef.is("default_for_direct"))
		    useDefaults = false;

	    } else {
		if (allValues.containsKey(urlName)){
		    allValues.put(paramDef.id, allValues.get(urlName));
		    theRealIOFormat = 1;
		    theRealParamId = urlName;
		    options.put(PARAM_ID, theRealParamId);

// in this case only default_for_direct param should be considered as using the defaults

		    if (paramDef.is("default_for_direct"))
			useDefaults = false;
		} 
	    }
	}

	outVals = getValue(allValues, envar ? true :  useDefaults, options);

	if (outVals.length > 0 && theRealIOFormat == 2){
	    theRealIOFormat = (paramDef.is("default_for_direct")) 
		? 
		0
		:
		1;
	}

	Data data;
	Vector v = new Vector();

	if ((((IOParamDef) paramDef).ioType != 0
	    && 
	    ((IOParamDef) paramDef).ioType != 1)){

	    // create the output filename automatically if it's not specified
	    if (outVals.length == 0 || UUtils.isEmpty(outVals[0])){
		String tExt = paramDef.get("calculated_default");

		if (! UUtils.isEmpty(tExt)){
		    SubstitutorParamAccessor pa = new SubstitutorParamAccessor();

		    Enumeration en = allValues.keys();
		    String paramName;
		    Object value;

		    while (en.hasMoreElements()){
			paramName = (String)en.nextElement();

			value = allValues.get(paramName);

			if (value instanceof String)
			    pa.add(paramName, "", new String[]{(String)value});
			else 
			    if (value instanceof String[]){
				pa.add(paramName, "", (String[])value);
			    } // if 
		    } // while 

		    Substitutor subst = new Substitutor(tExt, pa);
		    outVals = subst.process();

		} // if is default

		if (outVals.length == 0 || UUtils.isEmpty(outVals[0])){

		    String fname = "out"+UUtils.unique()
			+ (paramDef.exists("extension") ?  ("." + paramDef.get("extension")) : "");

		    if (outVals.length == 0)
			outVals = new String[] {fname};
		    else
			outVals[0] = fname;
		} // if 
	    } // if 

	    theRealIOFormat = 1;

	    for (int i = 0; i < outVals.length; ++i){
		data = createDataObject((
					((IOParamDef) paramDef).ioType != 3
					&& 
					((IOParamDef) paramDef).ioType != 4
					&& 
					outVals.length != 1
					)
					? 
					i
					:
					-1, options);


		outVals[i] = FileUtils.resolvePath(outVals[i], UtilServer.workingPath(options.getStr("user"), options.getStr("project")));

		populateDataObject(data, theRealIOFormat, outVals[i], options);

		try {
		    v.addElement(data.localizeData());

		    if (((IOParamDef) paramDef).ioType == 3){
			launcher.registerStdout(data);
			return new String[0];
		    }
		    else 
			if (((IOParamDef) paramDef).ioType == 4){
			    launcher.registerStderr(data);
			    return new String[0];
			} // if  
			else { // if its outfile
			    launcher.registerOutfile(data);
			} // else 
		} catch (AppLabException aEx){
		    throw new SingleParamException(theRealParamId, errHeader() + aEx.getMessage());
		} // catch 
	    } // for 

	} 
	else { // if type 

// if it's input


	    for (int i = 0; i < outVals.length; ++i){
		data = createDataObject((((IOParamDef) paramDef).ioType != 1)
					&& 
					outVals.length != 1
					? 
					i
					:
					-1, options);

		populateDataObject(data, theRealIOFormat, outVals[i], options);

		try {
		    v.addElement(data.localizeData());


		    if (((IOParamDef) paramDef).ioType != 1){

// Note that STDIN is a special case: it makes no sence to provide more run than
// one

			launcher.registerInfile(data);
		    }
		    else { // if
			launcher.registerStdin(data);
			return new String[0];
		    } // else 
		} catch (AppLabException aEx){
		    throw new SingleParamException(theRealParamId, errHeader()+aEx.getMessage());
		} // catch 
	    } // for 
	} // else
	  // if type

	String[] fNames = new String[v.size()];

	v.copyInto(fNames);

// now if method is defined for this param -- apply it

	String method = paramDef.get("method");

	if (UUtils.isEmpty(method)){
	    if (envar){
		if (fNames.length > 0)
		    launcher.setProperty(paramDef.get("qualifier"), fNames[0]);
	    }
	    else {
		if (sendToLauncher){
		    for (int i = 0; i < fNames.length; ++i){
			taggedArg(paramDef.get("qualifier"), fNames[i], launcher);
		    } // for 
		}
	    } // else 

	    return outVals;
	}
	else { // if is empty 
	    	    String[] cmdargs;
// can contain more than one argument in the case of array of values

	    SubstitutorParamAccessor pa 
		= new SubstitutorParamAccessor(paramDef.id, paramDef.get("qualifier"), fNames);

	    cmdargs = createArgByMethod(pa);


// if it's envar, the method does nothing
	    if (envar){
		if (cmdargs.length > 0)
		    launcher.setProperty(paramDef.get("qualifier"), cmdargs[0]);
	    }
	    else { // if
		if (sendToLauncher){
		    for (int i = 0; i < cmdargs.length; ++i) {
			launcher.msgln(cmdargs[i]);
		    }

		    return cmdargs;
		}
	    } // else if envar

	    return cmdargs;
	} // else if empty 
    } // createArg 


    /**
      Create the Data object which will later be 'localized' and held within
    the launcher context.

    @param repeatedIndex  The parameter may be specified more than once (downloading several files).
          Therefore data objects for this param shall be applied an index suffix
     */
    protected Data createDataObject(int repeatedIndex, PropertiesBag options){
	String uid = paramDef.id;

	if (repeatedIndex > -1) // only indexed data objects get a suffix
	    uid = new StringBuffer(String.valueOf(paramDef.id)).append(repDelim).append(String.valueOf(repeatedIndex + 1)).toString();

        Data data = new Data(uid, (IOParamDef) paramDef, app);
	data.add(new Object[]{"removable", new Boolean(false)});
        data.add(options);

	return data;
    }  // createDataObject 


    /**
      When you have an id of the parameter, you may encounter (now and then)
      an indexed one. This methd extracts the id part out of the indexed
      parameter id.

      @param paramId the parameter id with an index attached to its end
      @return the parameter id without the index
     */
    public static String removeRepIndex(String paramId){
	int p;

	p = paramId.lastIndexOf(repDelim);

	if (p == -1)
	    return paramId;
	else
	    return paramId.substring(0, p);
    } // removeRepIndex 
    

    
    /**
     Fill the data object with its contents -- depending wether the data
     is sent directly from the webform, or its determined otherwise (i.e.
     URL),
     
     @param data the object to fill with the data
     @param ioFormat 0 for direct data, 1 for a URL or filename
     @param value the directly provided data (if applicable)
     @throw SingleParamException if there was a validation error in this process
     */
    protected void populateDataObject(Data data, int ioFormat, String value, PropertiesBag options) throws SingleParamException {
	URL url;
	
	switch (ioFormat){
	    
	case 0:
	    data.setContents(value);
	    break;

	case 1:
	    // it is a URL or filename

	    try {
		url = new URL(value);
		data.setContents(url);
	    } 
	    catch(MalformedURLException mfuEx){
		// will look like a filename here
		// try to resolve it
		// if it's a relative filename, resolve it towards the user's directory


		String tValue = FileUtils.resolvePath(value, UtilServer.workingPath(options.getStr("user"), options.getStr("project")));
		data.setContentsAsFile(tValue);
	    }
	    break;

	default:
	    throw new SingleParamException(paramDef.id, 
					   errHeader()+"Programming error. Unknown data type ("+ioFormat+")");
	}

    } //populateDataObject 



} // class IOParameter

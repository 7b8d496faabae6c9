package embl.ebi.AppLabServer;

import embl.ebi.AppLabShare.AnalysisDef;
import embl.ebi.AppLabShare.AppLabException;
import embl.ebi.AppLabShare.AppLabMetadataAccessorImpl;
import embl.ebi.AppLabShare.ChoiceParamDef;
import embl.ebi.AppLabShare.EventDef;
import embl.ebi.AppLabShare.IOParamDef;
import embl.ebi.AppLabShare.ParamDef;
import embl.ebi.AppLabShare.StdParamDef;
import embl.ebi.tools.Log;

import java.util.Hashtable;
import java.util.Vector;

import org.omg.CosPropertyService.MultipleExceptions;
import org.omg.CosPropertyService.Property;
import org.omg.DsLSRAnalysis.AnalysisInstance;
import org.omg.DsLSRAnalysis.AnalysisInstanceHelper;
import org.omg.DsLSRAnalysis.AnalysisServicePOA;
import org.omg.DsLSRAnalysis.AnalysisType;
import org.omg.DsLSRAnalysis.InputPropertySpec;
import org.omg.DsLSRAnalysis.OutputPropertySpec;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.RequestProcessingPolicyValue;
import org.omg.PortableServer.ServantRetentionPolicyValue;

/**
 * One served program, built from its XML metadata. Each parameter definition gives a
 * Parameter: standard a StdParameter, range a RangeParameter, data an IOParameter, a choice one
 * Parameter per item, and a definition of none of these a Parameter (an on/off flag).
 */
public class AppLabAnalysisService extends AnalysisServicePOA implements ConstServer {

    /** The inputs that name the client, not a parameter. */
    static final String[] SPECIAL_INPUTS = { "user", "project", "passwd", "credentials" };

    protected String xml;
    protected AnalysisDef app;
    protected EventDef event;
    protected Parameter[] parameters;
    protected Hashtable paramTable = new Hashtable ();
    protected AnalysisType type;
    protected InputPropertySpec[] inputs;
    protected OutputPropertySpec[] outputs;
    protected Log log;
    protected OperationMode mode = new OperationMode (0);
    protected String[] propertyNamePath;
    protected POA instancePOA;

    /**
     * Its analysis instances get a POA of their own under parent, named "module::appName"
     * (USER_ID, RETAIN, USE_SERVANT_MANAGER), whose servant manager the server sets.
     */
    public AppLabAnalysisService (String xml, POA parent) throws AppLabException {
	this.xml = xml;
	AppLabMetadataAccessorImpl meta = new AppLabMetadataAccessorImpl (xml);
	app     = meta.getAnalysisDef ();
	event   = meta.getEventDef ();
	type    = meta.type ();
	inputs  = meta.input_metadata ();
	outputs = meta.output_metadata ();
	log = new Log (app.module + "::" + app.appName);
	propertyNamePath = new String[] { app.module + "." + app.appName, app.module };
	try {
	    Policy[] policies = new Policy[] {
		parent.create_id_assignment_policy (IdAssignmentPolicyValue.USER_ID),
		parent.create_servant_retention_policy (ServantRetentionPolicyValue.RETAIN),
		parent.create_request_processing_policy (RequestProcessingPolicyValue.USE_SERVANT_MANAGER)
	    };
	    instancePOA = parent.create_POA (app.module + "::" + app.appName, parent.the_POAManager (), policies);
	} catch (Exception e) {
	    throw new AppLabException ("Cannot serve " + app.module + "::" + app.appName + ": " + e);
	}

	ParamDef[] defs = meta.getParamDefs ();
	Vector v = new Vector ();
	for (int i = 0; i < defs.length; i++) {
	    switch (defs[i].createdFor) {
	    case 1:
		v.addElement (new StdParameter ((StdParamDef) defs[i], app, log));
		break;
	    case 2:
		v.addElement (new RangeParameter ((StdParamDef) defs[i], app, log));
		break;
	    case 3:
		v.addElement (new IOParameter ((IOParamDef) defs[i], app, log));
		break;
	    case 4:
	    case 5:
		ParamDef[] bools = ((ChoiceParamDef) defs[i]).bools;
		for (int j = 0; j < bools.length; j++) v.addElement (new Parameter (bools[j], app, log));
		break;
	    default:
		v.addElement (new Parameter (defs[i], app, log));
	    }
	}
	parameters = new Parameter[v.size ()];
	v.copyInto (parameters);
	for (int i = 0; i < parameters.length; i++)
	    paramTable.putAll (parameters[i].getAllNames ());
	for (int i = 0; i < SPECIAL_INPUTS.length; i++) {
	    ParamDef special = new ParamDef ();
	    special.id = SPECIAL_INPUTS[i];
	    paramTable.put (special.id, special);
	}
    }

    public AnalysisDef getAnalysisDef () {
	return app;
    }

    public Parameter[] getParameters () {
	return parameters;
    }

    public EventDef getEventDef () {
	return event;
    }

    public Log getLog () {
	return log;
    }

    public OperationMode getMode () {
	return mode;
    }

    /**
     * Input property name -> ParamDef.
     */
    public Hashtable getParamTable () {
	return paramTable;
    }

    public String[] getPropertyNamePath () {
	return propertyNamePath;
    }

    /**
     * Hook for services with launcher properties of their own; a service built from metadata
     * alone has none.
     */
    public void setSpecialProperties (Launcher launcher) {
    }

    /**
     * Hook for services with arguments of their own; a service built from metadata alone has
     * none, so it always succeeds.
     */
    public boolean setSpecialParameters (Launcher launcher) {
	return true;
    }

    // AnalysisService operations

    public String describe () {
	return xml;
    }

    public AnalysisType get_analysis_type () {
	return type;
    }

    public InputPropertySpec[] get_input_spec () {
	return inputs;
    }

    public OutputPropertySpec[] get_output_spec () {
	return outputs;
    }

    public AnalysisInstance create_analysis (Property[] input) throws MultipleExceptions {
	return AnalysisInstanceHelper.narrow (
	    new AnalysisInstanceActivator (this).incarnate (input, instancePOA));
    }
}

package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.TimeBaseUtils;
import embl.ebi.apptools.BBAppState;
import embl.ebi.apptools.BBDataDefault;

import org.omg.CORBA.Any;
import org.omg.CosPropertyService.Property;
import org.omg.DsLSRAnalysis.AnalysisEvent;
import org.omg.DsLSRAnalysis.AnalysisInstance;
import org.omg.DsLSRAnalysis.AnalysisState;
import org.omg.DsLSRAnalysis.JobControl;
import org.omg.DsLSRAnalysis.StateChangedEvent;

//
//	Converts CORBA analysis events and states to BBAppState.
//
public class ALBeanAppState extends BBAppState {

    //
    // Simple constructor - only for preparing a container
    //
    public ALBeanAppState () {
	super();
    }

    //
    // Takes an analysis instance but builds nothing from it
    //
    public ALBeanAppState (AnalysisInstance instance) {
	// really not used for constructing anything
    }
    
    //
    // Transforming CORBA definitions to BBAppState
    //
    
    // analysis states 0..4 map to application states 1..5
    public static int convertAnalysisState (AnalysisState state) {
	switch (state.value()) {
	case AnalysisState._CREATED:  return 1;
	case AnalysisState._RUNNING:  return 2;
	case AnalysisState._COMPLETED:  return 3;
	case AnalysisState._TERMINATED_BY_REQUEST:  return 4;
	case AnalysisState._TERMINATED_BY_ERROR:  return 5;
	default: return 0;
	}
    }

    public static BBAppState changeEventToAppState (AnalysisInstance instance, JobControl job, AnalysisEvent event) {
	long time;
	Any value;
	
	BBAppState appState = new BBAppState();
	// The message and original event are set before the type check, so every event type carries
	// them.
	appState.message = new BBDataDefault (event.message);
	appState.message.setData (event);  // preserving original CORBA object
	
	// Other event types return with the states and times left at their defaults.
	if (!(event instanceof StateChangedEvent))
	    return appState;	// at the moment we can process just this event
	
	appState.previousState = convertAnalysisState (((StateChangedEvent)event).previous_state);
	appState.currentState  = convertAnalysisState (((StateChangedEvent)event).new_state);

	// try to retrieve useful information from Job Control structure
	try {
	    time = TimeBaseUtils.timeShift (job.started());
	    // Only positive times are stored. Zero or negative results leave the field unchanged.
	    if (time > 0) appState.started = time;

	    time = TimeBaseUtils.timeShift (job.ended());
	    if (time > 0) appState.ended = time;

	    time  = TimeBaseUtils.timeShift (job.elapsed());
	    if (time > 0) appState.elapsed = time;

	} catch (Exception e) {
	    System.err.println("Retrieving job characteristics failed. " + e.toString());
	    appState.elapsed = -1L;
	    appState.ended = -1L;
	    appState.started = -1L;
	}
	
	// try to read stored 'detailed_status'
	try {
	    // A missing result, an empty array or a non-long value leaves exitCode unchanged, since
	    // every exception is swallowed.
	    Property values[] = instance.get_result (new String [] {"detailed_status"});
	    if (values.length > 0) {
		value = values[0].property_value;
		appState.exitCode = value.extract_long();
	    }
	} catch (Exception e) {
	    /* ignore it */
	}

	return appState;
    }
}

package embl.ebi.AppLabClient;

import embl.ebi.apptools.BBAppState;
import embl.ebi.apptools.BBDataDefault;
import embl.ebi.corbatools.AbstractPushConsumerPOA;
import embl.ebi.utils.GException;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CosEventChannelAdmin.EventChannel;
import org.omg.DsLSRAnalysis.AnalysisEvent;
import org.omg.DsLSRAnalysis.AnalysisEventHelper;
import org.omg.DsLSRAnalysis.AnalysisInstance;
import org.omg.DsLSRAnalysis.AnalysisState;
import org.omg.DsLSRAnalysis.HeartbeatProgressEventHelper;
import org.omg.DsLSRAnalysis.JobControl;
import org.omg.DsLSRAnalysis.PercentProgressEventHelper;
import org.omg.DsLSRAnalysis.StateChangedEvent;
import org.omg.DsLSRAnalysis.StateChangedEventHelper;
import org.omg.DsLSRAnalysis.StepProgressEventHelper;
import org.omg.DsLSRAnalysis.TimeProgressEventHelper;

//
// A CORBA Event PushConsumer receiving just Events on Analysis
// level, and firing them via ALBeanEventSupport.
// 
// This implementation makes "CORBA to (Java) Beans translation" from
// received Events. 
//
public class ALBeanDefaultPushConsumer extends AbstractPushConsumerPOA {
    
    protected AnalysisInstance instance;
    protected JobControl job;
    protected ALBeanEventSupport support;
    protected String executionID;
    protected boolean ignoreRunningEvents;
    
    //
    // Fields:
    //    instance     ... needed for conversions from CORBA to Java Beans Events
    //    job          ... needed for conversions from CORBA to Java Beans Events
    //    support      ... will distribute received events
    //    executionID  ... used as a key for specific job run
    //
    public ALBeanDefaultPushConsumer (ORB orb, EventChannel ec, String executionID,
				      AnalysisInstance instance, JobControl job,
				      ALBeanEventSupport support,
				      boolean ignoreRunningEvents)
	throws GException {

	super  (orb, ec);
	this.instance      = instance;
	this.job           = job;
	this.support       = support;
	this.executionID   = executionID;
	this.ignoreRunningEvents = ignoreRunningEvents;
    }
    
    //
    // Obligatory CORBA Event PushConsumer method
    //
    public void push (Any any) {
	TypeCode tc = any.type();
	TCKind kind = tc.kind();
	// Any value of another kind is dropped without notice.
	if (kind != TCKind.tk_value)	// expecting this tk_value in any of Basic Events
	    return;

	BBAppState appState;
	try {
	    AnalysisEvent event = null;
	    String repositoryId = tc.id();

	    // Events are told apart only by the repository id of the type code, compared for exact
	    // equality.
	    if (repositoryId.equals (StateChangedEventHelper.id())) {

		event = StateChangedEventHelper.extract (any);

		// if the Beans user decided to see just general Events,
		// state changes into analysis states 0 and 1 are not forwarded
		if (this.ignoreRunningEvents) {
		    int state = ((StateChangedEvent)event).new_state.value();
		    if (state == AnalysisState._CREATED ||
			state == AnalysisState._RUNNING)
			return;
		}

		// The raw event is passed on, and its conversion to BBAppState happens later in the firing
		// thread.
		support.fireBBAppChange (executionID, instance, job, event);
		return;
	    }

	    // Every remaining event is a progress or general event, so all of them are dropped when
	    // ignoring.
	    if (this.ignoreRunningEvents) return;

	    appState = new BBAppState();
	    // Progress events report currentState 2, the value convertAnalysisState gives for analysis
	    // state 1.
	    appState.currentState = 2;

	    // progress types: 0 none, 1 heartbeat, 2 percent, 3 time, 4 step
	    if (repositoryId.equals (PercentProgressEventHelper.id())) {
		event = PercentProgressEventHelper.extract (any);
		appState.progressType = 2;

	    } else if (repositoryId.equals (TimeProgressEventHelper.id())) {
		event = TimeProgressEventHelper.extract (any);
		appState.progressType = 3;

	    } else if (repositoryId.equals (StepProgressEventHelper.id())) {
		event = StepProgressEventHelper.extract (any);
		appState.progressType = 4;

	    } else if (repositoryId.equals (HeartbeatProgressEventHelper.id())) {
		event = HeartbeatProgressEventHelper.extract (any);
		appState.progressType = 1;

	    } else if (repositoryId.equals (AnalysisEventHelper.id())) {
		event = AnalysisEventHelper.extract (any);
		appState.progressType = 0;

	    } else {
		return;		// not interesting for us
	    }

	    // event is non-null here, because every branch above either assigns it or returns.
	    appState.message = new BBDataDefault (event.message);
	    appState.message.setData (event);  // preserving original CORBA object

	    // ALBeanEventSupport transforms executionID into an identity object
	    support.fireBBAppChange (executionID, appState);

	} catch (Exception e) {
	    // Exceptions are printed and swallowed, so push never throws back to the event channel.
	    System.err.println ("ERROR by receiving events: " + e.toString());
	}
    }
}

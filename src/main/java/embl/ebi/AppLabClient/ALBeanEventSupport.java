/*
 * Dispatches application change notifications off the caller's thread: each fireBBAppChange call
 * starts a new FiringThread. That thread builds a BBAppState from the CORBA event when none was
 * supplied, wraps the id in a BBEventIdentity and passes both to the inherited two-argument
 * fireBBAppChange. Because each event gets its own thread, listeners may see successive events in
 * a different order than they were fired.
 */
package embl.ebi.AppLabClient;

import embl.ebi.apptools.BBAppState;
import embl.ebi.apptools.BBEventIdentity;
import embl.ebi.apptools.BBEventSupport;

import org.omg.DsLSRAnalysis.AnalysisEvent;
import org.omg.DsLSRAnalysis.AnalysisInstance;
import org.omg.DsLSRAnalysis.JobControl;

//
// Fires BBAppChange events, each in its own thread.
// 
public class ALBeanEventSupport extends BBEventSupport {
	
    public ALBeanEventSupport (Object sourceBean) {
	super (sourceBean);
    }

    //
    // Fires an already prepared appState
    //
    public void fireBBAppChange (String id, BBAppState appState) {
	new FiringThread (this, id, appState).start();
    }

    public void fireBBAppChange (String id,
				 AnalysisInstance instance, JobControl job,
				 AnalysisEvent event) {
	// The conversion, which queries the job and the instance, runs in the new thread rather than
	// the caller's.
	new FiringThread (this, id, instance, job, event).start();
    }

    //
    // A start() triggers creating appState from CORBA events,
    // and after the creation the appState can be broadcasted to all registered
    // listeners.
    //
    static class FiringThread extends Thread {

	String id;
	AnalysisInstance instance;
	JobControl job;
	AnalysisEvent event;
	BBAppState appState;
	final ALBeanEventSupport eventSupport;

	FiringThread (ALBeanEventSupport support, String id,
		      AnalysisInstance instance, JobControl job,
		      AnalysisEvent event) {
	    this.eventSupport = support;
	    this.id           = id;
	    this.instance     = instance;
	    this.job          = job;
	    this.event        = event;
	}

	FiringThread (ALBeanEventSupport support, String id,
		      BBAppState appState) {
	    this.eventSupport = support;
	    this.id           = id;
	    this.appState     = appState;
	}

	public void run() {
	    // A null appState marks a thread built with the CORBA event constructor.
	    if (appState == null)
		appState = ALBeanAppState.changeEventToAppState (instance, job, event);

	    BBEventIdentity ident = new BBEventIdentity (id);
	    eventSupport.fireBBAppChange (appState, ident);	
	}
    }
}

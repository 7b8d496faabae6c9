package embl.ebi.AppLabServer;

import embl.ebi.AppLabShare.PropertiesBag;
import embl.ebi.AppLabShare.TimeBaseUtils;
import embl.ebi.tools.Log;

import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CosPropertyService.Property;
import org.omg.DsLSRAnalysis.AnalysisInstancePOA;
import org.omg.DsLSRAnalysis.AnalysisState;

/**
 * One analysis: run starts the launcher in a thread of its own. The state goes CREATED,
 * RUNNING, then COMPLETED (exit code 0), TERMINATED_BY_ERROR or, after terminate,
 * TERMINATED_BY_REQUEST; each change is pushed on the instance's event channel. Times are
 * given in 100-ns units from the start of the Gregorian calendar (elapsed likewise, as a time
 * after 1970), 0 while not known.
 */
public class AnalysisInstanceImpl extends AnalysisInstancePOA implements ConstServer {

    protected String uniqueID;
    protected AppLabAnalysisService service;
    protected Log log;
    protected Launcher launcher;
    protected ResultManager results;
    protected EventManager eman;

    protected AnalysisState state = AnalysisState.CREATED;
    protected boolean done = false;
    protected boolean terminated = false;
    protected int exitCode = -1;
    protected long startedAt = 0;
    protected long endedAt = 0;

    public AnalysisInstanceImpl (AppLabAnalysisService service, PropertiesBag generalOptions) {
	this.service  = service;
	log      = (Log) generalOptions.get ("log");
	launcher = (Launcher) generalOptions.get ("launcher");
	results  = (ResultManager) generalOptions.get ("results");
	eman     = (EventManager) generalOptions.get ("eman");
	uniqueID = launcher.uniqueID;
    }

    /**
     * An instance with nothing to run, known only by its id.
     */
    public AnalysisInstanceImpl (AppLabAnalysisService service, String uniqueID) {
	this.service  = service;
	this.uniqueID = uniqueID;
	log = service.getLog ();
    }

    public AnalysisInstanceImpl (byte[] objectId) {
	uniqueID = new String (objectId);
	log = new Log ();
    }

    public void run () {
	if (launcher == null)
	    throw new OBJECT_NOT_EXIST ("No program for analysis " + uniqueID + ".");
	synchronized (this) {
	    if (state != AnalysisState.CREATED) return;
	    startedAt = System.currentTimeMillis ();
	    state = AnalysisState.RUNNING;
	}
	new Thread () {
	    public void run () {
		execute ();
	    }
	}.start ();
    }

    /**
     * The body of the run thread; the events go out in order from here.
     */
    protected void execute () {
	eman.stateChanged (AnalysisState.CREATED, AnalysisState.RUNNING, "Started.");
	int code;
	try {
	    code = launcher.execute ();
	} catch (Exception e) {
	    log.error (uniqueID + ": cannot run the launcher. " + e);
	    code = -1;
	}
	synchronized (this) {
	    exitCode = code;
	    endedAt = System.currentTimeMillis ();
	    state = terminated ? AnalysisState.TERMINATED_BY_REQUEST
		: (code == 0 ? AnalysisState.COMPLETED : AnalysisState.TERMINATED_BY_ERROR);
	}
	finish (AnalysisState.RUNNING, "Exit code " + code + ".");
    }

    /**
     * Pushes the final state, then wakes up the callers of wait.
     */
    protected void finish (AnalysisState previous, String message) {
	if (eman != null) eman.stateChanged (previous, state, message);
	synchronized (this) {
	    done = true;
	    notifyAll ();
	}
    }

    /**
     * Returns when the analysis has ended; at once if it was never run.
     */
    public void _wait () {
	synchronized (this) {
	    while (state != AnalysisState.CREATED && ! done) {
		try {
		    wait ();
		} catch (InterruptedException e) {
		    return;
		}
	    }
	}
    }

    public void terminate () {
	synchronized (this) {
	    if (state == AnalysisState.RUNNING) {
		terminated = true;
		launcher.stop ();
		return;
	    }
	    if (state != AnalysisState.CREATED) return;
	    state = AnalysisState.TERMINATED_BY_REQUEST;
	}
	finish (AnalysisState.CREATED, "Terminated.");
    }

    public synchronized AnalysisState get_state () {
	return state;
    }

    public synchronized long started () {
	return (startedAt == 0) ? 0 : TimeBaseUtils.wrapTime (startedAt, "").time;
    }

    public synchronized long ended () {
	return (endedAt == 0) ? 0 : TimeBaseUtils.wrapTime (endedAt, "").time;
    }

    public synchronized long elapsed () {
	if (startedAt == 0) return 0;
	long end = (endedAt == 0) ? System.currentTimeMillis () : endedAt;
	return TimeBaseUtils.wrapTime (end - startedAt, "").time;
    }

    public Property[] get_results () {
	return get_result (null);
    }

    public Property[] get_result (String[] names) {
	if (results == null) return new Property[0];
	boolean ended;
	int code;
	synchronized (this) {
	    ended = (endedAt != 0);
	    code = exitCode;
	}
	return results.getResults (launcher, ended, code, names);
    }

    public org.omg.CORBA.Object get_event_channel () {
	return (eman == null) ? null : eman.getChannel ();
    }
}

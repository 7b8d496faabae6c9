package embl.ebi.apptools;

/**
 * The state of an application at one event. All fields start at 0 (message at null): state 0
 * and times 0 mean unknown.
 */
public class BBAppState {

    /** The event's message text and, as raw data, the original event. */
    public BBData message;
    public int previousState;
    public int currentState;
    /** Times in milliseconds; -1 when they could not be read. */
    public long started;
    public long ended;
    public long elapsed;
    public int exitCode;
    /** 0 none, 1 heartbeat, 2 percent, 3 time, 4 step. */
    public int progressType;

    public BBAppState() {
    }
}

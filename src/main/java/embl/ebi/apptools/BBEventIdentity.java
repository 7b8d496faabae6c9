package embl.ebi.apptools;

/**
 * Identifies what an event belongs to (e.g. one execution); toString gives the id.
 */
public class BBEventIdentity {

    private final String id;

    public BBEventIdentity (String id) {
	this.id = id;
    }

    public String toString() {
	return id;
    }
}

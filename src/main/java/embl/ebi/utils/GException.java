package embl.ebi.utils;

/**
 * General checked exception of the utility packages.
 */
public class GException extends Exception {

    public GException (String msg) {
	super (msg);
    }
}

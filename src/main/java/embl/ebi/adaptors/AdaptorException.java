package embl.ebi.adaptors;

/**
 * A value that cannot be converted to or from a CORBA Any.
 */
public class AdaptorException extends Exception {

    public AdaptorException (String msg) {
	super (msg);
    }
}

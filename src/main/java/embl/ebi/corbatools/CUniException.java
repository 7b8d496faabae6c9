package embl.ebi.corbatools;

/**
 * A failed conversion between CORBA and Java values.
 */
public class CUniException extends Exception {

    public CUniException (String msg) {
	super (msg);
    }
}

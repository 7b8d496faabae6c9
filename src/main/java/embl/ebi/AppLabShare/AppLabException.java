package embl.ebi.AppLabShare;

/**
 * An error in AppLab metadata, configuration or processing.
 */
public class AppLabException extends Exception {

    public AppLabException () {
	super ();
    }

    public AppLabException (String msg) {
	super (msg);
    }
}

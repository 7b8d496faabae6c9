package embl.ebi.AppLabServer;

/**
 * The mode a service runs its analyses in; 0 is the normal mode.
 */
public class OperationMode {

    public int mode;

    public OperationMode (int mode) {
	this.mode = mode;
    }
}

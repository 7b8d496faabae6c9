package embl.ebi.apptools;

/**
 * A piece of data passed between beans, kept as the object it was given as.
 */
public interface BBData {

    void setData (Object data);

    /** What setData stored last. */
    Object getRawData();
}

package embl.ebi.apptools;

/**
 * BBData holding one object.
 */
public class BBDataDefault implements BBData {

    private Object data = null;

    public BBDataDefault() {
    }

    /** Starts with the text as its data. */
    public BBDataDefault (String text) {
	data = text;
    }

    public void setData (Object data) {
	this.data = data;
    }

    public Object getRawData() {
	return data;
    }
}

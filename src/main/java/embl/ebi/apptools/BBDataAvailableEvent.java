package embl.ebi.apptools;

import java.util.EventObject;

/**
 * A named piece of data made available by a bean.
 */
public class BBDataAvailableEvent extends EventObject {

    private final String name;
    private final BBData data;

    public BBDataAvailableEvent (Object source, String name, BBData data) {
	super (source);
	this.name = name;
	this.data = data;
    }

    public String getName() {
	return name;
    }

    public BBData getData() {
	return data;
    }
}

package embl.ebi.AppLabServer;

import org.omg.CosPropertyService.ExceptionReason;

/**
 * A bad value of one input property; many of them end up in one MultipleExceptions.
 */
public class SingleParamException extends Exception {

    protected ExceptionReason reason;
    protected String paramId;

    /**
     * A value that breaks the parameter's rules: reason conflicting_property.
     */
    public SingleParamException (String paramId, String message) {
	this (ExceptionReason.conflicting_property, paramId, message);
    }

    public SingleParamException (ExceptionReason reason, String paramId, String message) {
	super (message);
	this.reason = reason;
	this.paramId = paramId;
    }

    public String getParamId () {
	return paramId;
    }

    public ExceptionReason getReason () {
	return reason;
    }
}

package embl.ebi.adaptors;

import org.omg.CORBA.Any;

/**
 * Converts a named set of string values to one Any of a given type.
 */
public interface CORBAdaptor {

    public void init (String name, String[] values);

    public Any adaptToAny (OutputDef target) throws AdaptorException;
}

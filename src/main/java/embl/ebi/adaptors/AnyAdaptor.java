package embl.ebi.adaptors;

import java.util.Properties;

import org.omg.CORBA.Any;

/**
 * Converts an input property value, received as an Any, to the Java value the server works
 * with. Implementations are loaded by name and need a public no-arg constructor. The options
 * hold "inputPropertyName", the name of the property being converted.
 */
public interface AnyAdaptor {

    public Object adapt (Any value, Properties options) throws AdaptorException;

    /**
     * The same for a parameter that may take several values.
     */
    public Object adaptRepeatable (Any value, Properties options) throws AdaptorException;
}

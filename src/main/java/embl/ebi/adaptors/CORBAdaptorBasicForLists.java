package embl.ebi.adaptors;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.OutputStream;

/**
 * Adapts a list of strings to an Any holding a sequence of the target type: with target
 * "long", {"1", "2"} gives a sequence&lt;long&gt;. A value the type cannot take fails the whole
 * list.
 */
public class CORBAdaptorBasicForLists implements CORBAdaptor {

    protected String name = "";
    protected String[] values = new String[0];

    public CORBAdaptorBasicForLists () {
    }

    public void init (String name, String[] values) {
	this.name = name;
	this.values = values;
    }

    public Any adaptToAny (OutputDef target) throws AdaptorException {
	ORB orb = ORB.init ();
	Any result = orb.create_any ();
	OutputStream os = result.create_output_stream ();
	os.write_ulong (values.length);
	for (int i = 0; i < values.length; i++) {
	    // each value is converted alone and only its value part is written
	    AnyUtils.stringToAny (values[i], target.type).write_value (os);
	}
	result.read_value (os.create_input_stream (),
		orb.create_sequence_tc (0, AnyUtils.typeCode (target.type)));
	return result;
    }
}

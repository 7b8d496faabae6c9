package embl.ebi.corbatools;

import embl.ebi.utils.GException;

import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Servant activation.
 */
public class POAServer {

    /**
     * Activates s in poa under objectId (its bytes in the platform default charset) and returns
     * its reference.
     */
    public static org.omg.CORBA.Object activateObject (Servant s, String objectId, POA poa)
	throws GException {
	try {
	    byte[] oid = objectId.getBytes ();
	    poa.activate_object_with_id (oid, s);
	    return poa.id_to_reference (oid);
	} catch (Exception e) {
	    throw new GException ("Cannot activate object " + objectId + ": " + e);
	}
    }
}

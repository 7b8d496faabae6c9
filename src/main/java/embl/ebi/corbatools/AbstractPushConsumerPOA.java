package embl.ebi.corbatools;

import embl.ebi.utils.GException;

import org.omg.CORBA.ORB;
import org.omg.CosEventChannelAdmin.EventChannel;
import org.omg.CosEventComm.PushConsumerPOA;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * A push consumer of an event channel; subclasses write push.
 */
public abstract class AbstractPushConsumerPOA extends PushConsumerPOA {

    /**
     * Activates this servant on the ORB's root POA (whose manager is activated too) and connects
     * it to ec as a push consumer.
     */
    public AbstractPushConsumerPOA (ORB orb, EventChannel ec) throws GException {
	try {
	    POA root = POAHelper.narrow (orb.resolve_initial_references ("RootPOA"));
	    root.the_POAManager ().activate ();
	    ec.for_consumers ().obtain_push_supplier ().connect_push_consumer (_this (orb));
	} catch (Exception e) {
	    throw new GException ("Cannot connect to the event channel: " + e);
	}
    }

    /**
     * Called by the channel when it drops this consumer: the servant is deactivated.
     */
    public void disconnect_push_consumer () {
	try {
	    _poa ().deactivate_object (_object_id ());
	} catch (Exception e) {
	    // already gone
	}
    }
}

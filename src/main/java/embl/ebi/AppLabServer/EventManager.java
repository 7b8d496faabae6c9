package embl.ebi.AppLabServer;

import embl.ebi.AppLabShare.ActionDef;
import embl.ebi.AppLabShare.StateChangedEventImpl;
import embl.ebi.corbatools.CUniException;
import embl.ebi.corbatools.ORBUtil;
import embl.ebi.utils.FileUtils;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.jacorb.events.EventChannelImpl;
import org.omg.CORBA.Any;
import org.omg.CosEventChannelAdmin.ProxyPushConsumer;
import org.omg.DsLSRAnalysis.AnalysisState;
import org.omg.DsLSRAnalysis.AnalysisStateHelper;
import org.omg.DsLSRAnalysis.StateChangedEventHelper;

/**
 * The events of one analysis instance: an event channel of its own, on which each state change
 * is pushed as a StateChangedEvent. A status-change action, if the metadata has one, runs on
 * every change: its program gets the remembered command line as arguments and the remembered
 * launcher properties, with STATE and PREVIOUS_STATE, as environment.
 */
public class EventManager implements ConstServer {

    protected String module;
    protected String appName;
    protected String uniqueID;
    protected ActionDef monitorAction;

    protected EventChannelImpl channel;
    protected ProxyPushConsumer consumer;
    protected Properties context = new Properties ();
    protected Vector cmdArray = new Vector ();

    public EventManager (String module, String appName, String uniqueID, ActionDef monitorAction) {
	this.module = module;
	this.appName = appName;
	this.uniqueID = uniqueID;
	this.monitorAction = monitorAction;
	// the channel activates itself in the root POA
	channel = new EventChannelImpl (UtilServer.orb, UtilServer.rootPOA);
    }

    public void rememberAnalysisContext (Properties launcherProperties, Vector cmdArray) {
	context = launcherProperties;
	this.cmdArray = cmdArray;
    }

    public org.omg.CORBA.Object getChannel () {
	return channel._this_object (UtilServer.orb);
    }

    /**
     * Pushes the change and runs the status-change action. Changes are handled one at a time.
     */
    synchronized void stateChanged (AnalysisState previous, AnalysisState now, String message) {
	try {
	    if (consumer == null) {
		consumer = channel.obtain_push_consumer ();
		consumer.connect_push_supplier (null);
	    }
	    Any any = UtilServer.orb.create_any ();
	    StateChangedEventHelper.insert (any, new StateChangedEventImpl (message, previous, now));
	    consumer.push (any);
	} catch (Exception e) {
	    System.err.println (uniqueID + ": cannot push a state change. " + e);
	}
	if (monitorAction == null) return;

	String[] cmd = new String[cmdArray.size () + 1];
	cmd[0] = FileUtils.resolvePath (monitorAction.file, ConfigServer.get ("DEFAULTPATH"));
	for (int i = 0; i < cmdArray.size (); i++) cmd[i + 1] = (String) cmdArray.elementAt (i);
	Vector env = new Vector ();
	Enumeration en = context.propertyNames ();
	while (en.hasMoreElements ()) {
	    String key = (String) en.nextElement ();
	    env.addElement (key + "=" + context.getProperty (key));
	}
	env.addElement ("STATE=" + name (now));
	env.addElement ("PREVIOUS_STATE=" + name (previous));
	String[] envArray = new String[env.size ()];
	env.copyInto (envArray);
	UtilServer.execProcess (cmd, envArray);
    }

    /**
     * The state's IDL name, e.g. "RUNNING".
     */
    static String name (AnalysisState state) {
	try {
	    return ORBUtil.enumToString (AnalysisStateHelper.type (), state.value ());
	} catch (CUniException e) {
	    return String.valueOf (state.value ());
	}
    }
}

/*
 * Checks the input form's layout rules and the client's event filtering without any server. A
 * fixed metadata document, given to an ALBeanClient through its xml option, describes a formatted
 * text parameter date, a drop-down choice speed and an input-data parameter seq. The form is built
 * once in buildForm and shared, so values a test changes stay for the next test unless it resets
 * them. The event test creates an in-process ORB and event channel only to build the consumer,
 * then feeds it events by calling push itself.
 */
package embl.ebi.AppLabClient;

import static org.junit.Assert.*;

import embl.ebi.AppLabShare.StateChangedEventImpl;
import embl.ebi.AppLabShare.PercentProgressEventImpl;
import embl.ebi.apptools.BBAppState;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Vector;

import org.jacorb.events.EventChannelImpl;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CosEventChannelAdmin.EventChannelHelper;
import org.omg.DsLSRAnalysis.AnalysisEvent;
import org.omg.DsLSRAnalysis.AnalysisInstance;
import org.omg.DsLSRAnalysis.AnalysisState;
import org.omg.DsLSRAnalysis.JobControl;
import org.omg.DsLSRAnalysis.PercentProgressEventHelper;
import org.omg.DsLSRAnalysis.StateChangedEvent;
import org.omg.DsLSRAnalysis.StateChangedEventHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * The rules the input form and the event filtering rest on, without a server.
 */
public class ALFormRulesTest {

    /**
     * date has the default 3/4, the format %02d/%02d, a list for slice 2 with 04 and 25, and a
     * full list of whole values; in speed, auto is hidden and slow is the default; seq is stdin
     * data.
     */
    static final String XML =
	"<DsLSRAnalysis><analysis type='T' name='t'><analysis_extension><app_info category='m'/>"
	+ "<parameter><base name='date'><default>3/4</default></base>"
	+ "<standard format='%02d/%02d'>"
	+ "<list type='slice' slice='2'><list_item value='04'/><list_item value='25'/></list>"
	+ "<list type='full'><list_item value='12/25' shown_as='Christmas'/><list_item value='01/01'/></list>"
	+ "</standard></parameter>"
	+ "<parameter><base name='speed'><prompt>Speed</prompt></base><choice radiotype='one' dropdown='true'>"
	+ "<base name='auto'><option name='nodisplay'/></base><base name='fast'><prompt>Fast</prompt></base>"
	+ "<base name='slow'><prompt>Slow</prompt><default>true</default></base></choice></parameter>"
	+ "<parameter><base name='seq'/><data iotype='stdin' ioformat='both'/></parameter>"
	+ "<event><action type='execute' file='x'/></event>"
	+ "</analysis_extension></analysis></DsLSRAnalysis>";

    /**
     * Built once and shared by all tests, so values inserted by one test remain for the next
     * unless reset.
     */
    static ALLayout form;

    @BeforeClass
    public static void buildForm () throws Exception {
	System.setProperty ("java.awt.headless", "true");
	// the metadata given to the bean as its xml property
	form = new ALLayout (new ALBeanClient (new String[] {"xml", XML}, null, null).getMetadataAccessor ());
    }

    /**
     * Finds a field by the data name that extractData and insertData use.
     */
    static ALComponent component (String name) throws Exception {
	return form.dataComponent (name);
    }

    @Test
    public void textFormatSlicesAndLists () throws Exception {
	ALText date = (ALText) component ("date");
	// the default is scanned into the slices and formatted back
	assertEquals ("03/04", form.extractData ("date"));
	// parts[2] holds the slice the slice list is attached to, so its component is a list rather
	// than a text field.
	assertTrue (date.parts[2].getComponent () instanceof ALStaticList);
	assertEquals ("04", ((ALStaticList) date.parts[2].getComponent ()).getSelectedItem ());
	// choosing in the full list fills the slices
	date.additionalFullList.setSelectedItem ("12/25");
	assertEquals ("25", ((ALStaticList) date.parts[2].getComponent ()).getSelectedItem ());
	assertEquals ("12/25", form.extractData ("date"));
	// a typed slice is formatted by its own conversion
	form.insertData ("date", "7/25");
	// The typed 7 is padded by %02d to 07 and the 25 is kept, giving 07/25.
	assertEquals ("07/25", form.extractAllData ().get ("date"));
	// Rescans the default 3/4 into 03/04, leaving the form as the other tests expect it.
	form.resetToDefault ();
	assertEquals ("03/04", form.extractData ("date"));
    }

    @Test
    public void choiceDropDownFollowsTheSelection () throws Exception {
	// The choice is the layout's component at index 1, right after date.
	ALChoice speed = (ALChoice) form.getComponent (1);
	// auto is marked nodisplay and left out of the list, so the list holds fast then slow, and the
	// default slow sits at index 1.
	assertEquals ("the default item shows", 1, speed.list.getSelectedIndex ());
	speed.list.setSelectedIndex (0);
	// Selecting an item makes its flag true and the other one false.
	assertEquals ("true", form.extractData ("fast"));
	assertEquals ("false", form.extractData ("slow"));
	// Inserting true for slow moves the list back to it and clears fast.
	form.insertData ("slow", "true");
	assertEquals (1, speed.list.getSelectedIndex ());
	assertEquals ("false", form.extractData ("fast"));
    }

    @Test
    public void ioDataTakesOneOfThreeSources () throws Exception {
	// seq's data is read under names ending in _url and _direct_data; the component is looked up
	// under seq_url.
	ALIOData seq = (ALIOData) component ("seq_url");
	// Only the source set last is reported: here the url, with the direct data reading null, and
	// the reverse after the next insert.
	form.insertData ("seq_url", "http://host.example/seq");
	Hashtable data = form.extractAllData ();
	assertEquals ("http://host.example/seq", data.get ("seq_url"));
	assertNull (data.get ("seq_direct_data"));

	form.insertData ("seq_direct_data", "ACGT");
	data = form.extractAllData ();
	assertEquals ("ACGT", data.get ("seq_direct_data"));
	assertNull (data.get ("seq_url"));

	// The third source: with fromFile selected, the file's contents are read and reported as
	// direct data.
	File f = File.createTempFile ("seq", ".txt");
	f.deleteOnExit ();
	FileWriter w = new FileWriter (f);
	w.write ("GATTACA");
	w.close ();
	seq.file.setText (f.getPath ());
	seq.fromFile.setSelected (true);
	assertEquals ("GATTACA", form.extractAllData ().get ("seq_direct_data"));
    }

    /** Records what the consumer fires, in the consumer's own thread. */
    static class Recorder extends ALBeanEventSupport {
	/**
	 * Labels in the order they were fired; toString gives the bracketed list the test compares.
	 */
	Vector fired = new Vector ();
	/**
	 * Passes null to the base; the overrides below record events instead of forwarding them.
	 */
	Recorder () { super (null); }
	public void fireBBAppChange (String id, BBAppState s) { fired.addElement ("progress"); }
	public void fireBBAppChange (String id, AnalysisInstance i, JobControl j, AnalysisEvent e) {
	    // Records the new state's integer value, which is 1 for RUNNING and 2 for COMPLETED in the
	    // expected strings below.
	    fired.addElement ("state " + ((StateChangedEvent) e).new_state.value ());
	}
    }

    @Test
    public void pushConsumerDropsRunningEventsOnRequest () throws Exception {
	// The ORB and root POA are needed only to create the channel reference the consumer is
	// constructed with.
	ORB orb = ORB.init (new String[0], null);
	POA poa = POAHelper.narrow (orb.resolve_initial_references ("RootPOA"));
	poa.the_POAManager ().activate ();
	org.omg.CosEventChannelAdmin.EventChannel ec = EventChannelHelper.narrow (
	    poa.servant_to_reference (new EventChannelImpl (orb, poa)));
	// Three events: a change to RUNNING, a 50 percent progress event, and a change to COMPLETED.
	Any running = orb.create_any (), done = orb.create_any (), percent = orb.create_any ();
	StateChangedEventHelper.insert (running,
	    new StateChangedEventImpl ("", AnalysisState.CREATED, AnalysisState.RUNNING));
	StateChangedEventHelper.insert (done,
	    new StateChangedEventImpl ("", AnalysisState.RUNNING, AnalysisState.COMPLETED));
	PercentProgressEventHelper.insert (percent, new PercentProgressEventImpl ("", 50f));

	// The consumer's last argument asks it to drop running events: with false all three events are
	// fired, with true only the final state change remains.
	boolean[] ignore = {false, true};
	String[] expected = {"[state 1, progress, state 2]", "[state 2]"};
	for (int i = 0; i < 2; i++) {
	    Recorder rec = new Recorder ();
	    ALBeanDefaultPushConsumer c =
		new ALBeanDefaultPushConsumer (orb, ec, "id", null, null, rec, ignore[i]);
	    // push is called directly, so the recorder is filled before the assertion without any
	    // waiting.
	    c.push (running);
	    c.push (percent);
	    c.push (done);
	    assertEquals (expected[i], rec.fired.toString ());
	}
    }
}

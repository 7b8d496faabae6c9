/*
 * Tests the AppLab server through its CORBA interface as a client uses it, against the server
 * TestServer starts once per JVM. connect finds the factory in the naming service. The helpers
 * turn name, value pairs into property arrays, create an analysis instance for a program, and
 * either run it to its end and collect its results, or collect the failing property names that
 * creation reports. The tests cover listing and describing programs, good and failing runs, input
 * validation, state events, rebuilding an instance from an object id, the project script and how
 * inputs become a command line.
 */
package embl.ebi.AppLabServer;

import static org.junit.Assert.*;

import embl.ebi.AppLab.AppLabFactory;
import embl.ebi.AppLab.AppLabFactoryHelper;
import embl.ebi.AppLab.Credentials;
import embl.ebi.AppLab.ProgramException;
import embl.ebi.AppLab.ProjectException;
import embl.ebi.AppLabClient.ALAbstractClient;
import embl.ebi.AppLabShare.TimeBaseUtils;
import embl.ebi.corbatools.AbstractPushConsumerPOA;
import embl.ebi.corbatools.NSWrapper;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CosEventChannelAdmin.EventChannelHelper;
import org.omg.CosPropertyService.ExceptionReason;
import org.omg.CosPropertyService.MultipleExceptions;
import org.omg.CosPropertyService.Property;
import org.omg.DsLSRAnalysis.AnalysisInstance;
import org.omg.DsLSRAnalysis.AnalysisInstanceHelper;
import org.omg.DsLSRAnalysis.AnalysisService;
import org.omg.DsLSRAnalysis.AnalysisState;
import org.omg.DsLSRAnalysis.AnalysisType;
import org.omg.DsLSRAnalysis.InputPropertySpec;
import org.omg.DsLSRAnalysis.NameListHelper;
import org.omg.DsLSRAnalysis.StateChangedEvent;
import org.omg.DsLSRAnalysis.StateChangedEventHelper;

/**
 * The server as its clients use it, through the naming service of TestServer: the example
 * program (sort) and the test program test::echo (echo prints the command line it gets).
 */
public class AppLabServerTest {

    /**
     * A client-side ORB separate from the server's own, so calls go through object references.
     */
    static ORB orb;
    static AppLabFactory factory;

    @BeforeClass
    public static void connect () throws Exception {
	String[] args = TestServer.start ();
	orb = ORB.init (new String[0], null);
	// The value factories are registered before any value comes back from the server on this ORB.
	ALAbstractClient.registerValueFactories (orb);
	// Resolves the factory from the same -NSurl and -alf arguments the client tests use.
	factory = AppLabFactoryHelper.narrow (NSWrapper.findObject (orb, args));
    }

    static AnalysisService service (String module, String app) throws Exception {
	// Every call passes the same empty credentials.
	return factory.get_service (new Credentials ("", new byte[0], ""), module, app);
    }

    /** Properties from name, value pairs; a String[] value goes as a sequence of strings. */
    static Property[] props (Object[] nv) {
	// nv alternates names and values, so {"key", "2", "numeric", TRUE} gives two properties; an
	// odd trailing name is dropped by the integer division.
	Property[] p = new Property[nv.length / 2];
	for (int i = 0; i < p.length; i++) {
	    Any any = orb.create_any ();
	    Object v = nv[2 * i + 1];
	    // The value's class picks the Any type: a String[] becomes a name list, a Boolean a
	    // boolean, and anything else must be a String or the cast fails.
	    if (v instanceof String[])
		NameListHelper.insert (any, (String[]) v);
	    else if (v instanceof Boolean)
		any.insert_boolean (((Boolean) v).booleanValue ());
	    else
		any.insert_string ((String) v);
	    p[i] = new Property ((String) nv[2 * i], any);
	}
	return p;
    }

    static AnalysisInstance create (String app, Object[] nv) throws Exception {
	// sort lives in module text; any other program name is looked up in module test.
	return service (app.equals ("sort") ? "text" : "test", app).create_analysis (props (nv));
    }

    /** The failing property names with their texts, one a line, sorted. */
    static String errors (String app, Object[] nv) throws Exception {
	try {
	    create (app, nv);
	} catch (MultipleExceptions e) {
	    Vector v = new Vector ();
	    for (int i = 0; i < e.exceptions.length; i++) v.addElement (e.exceptions[i].failing_property_name);
	    java.util.Collections.sort (v);
	    StringBuffer buf = new StringBuffer ();
	    for (int i = 0; i < v.size (); i++) buf.append (v.elementAt (i)).append ("\n");
	    return buf.toString ();
	}
	// Reached only when creation succeeded, which these callers never expect.
	fail ("no MultipleExceptions");
	return null;
    }

    /** Runs the instance to its end and gives its results (strings and detailed_status). */
    static Hashtable run (AnalysisInstance ai) {
	// run starts the job and _wait blocks until it ends, so get_results sees the final values.
	ai.run ();
	ai._wait ();
	Hashtable h = new Hashtable ();
	Property[] r = ai.get_results ();
	for (int i = 0; i < r.length; i++) {
	    Any v = r[i].property_value;
	    // String results stay strings; any other result is read as a CORBA long, which is how
	    // detailed_status arrives.
	    h.put (r[i].property_name, v.type ().kind () == TCKind.tk_string ? (Object) v.extract_string ()
		   : (Object) new Integer (v.extract_long ()));
	}
	return h;
    }

    @Test
    public void listsAndDescribesTheExample () throws Exception {
	assertArrayEquals (new String[] { "test", "text" }, factory.get_modules ());
	assertArrayEquals (new String[] { "sort" }, factory.get_applications ("text"));
	AnalysisService sort = service ("text", "sort");
	// describe returns the program's XML metadata, which includes the execute action naming the
	// program file.
	assertTrue (sort.describe ().contains ("<action type=\"execute\" file=\"sort\"/>"));
	AnalysisType type = sort.get_analysis_type ();
	assertEquals ("sort", type.name);
	assertEquals ("GNU coreutils", type.supplier);
	InputPropertySpec[] in = sort.get_input_spec ();
	// Inputs come back in metadata order; the third is the boolean reverse with default false.
	assertEquals ("reverse", in[2].name);
	assertEquals (TCKind.tk_boolean, in[2].type.kind ());
	assertFalse (in[2].default_value.extract_boolean ());
	assertEquals ("sorted", sort.get_output_spec ()[0].name);
	// An unknown program in a known module raises ProgramException.
	try {
	    service ("text", "nosuch");
	    fail ();
	} catch (ProgramException e) {
	}
    }

    @Test
    public void runsSortOnItsInput () throws Exception {
	// A numeric sort on field 2 with ',' as separator orders 1, 2, 10, where a text sort would
	// give 1, 10, 2.
	AnalysisInstance ai = create ("sort", new Object[] { "infile_direct_data", "b,2\na,10\nc,1\n",
							     "separator", ",", "key", "2", "numeric", Boolean.TRUE });
	assertEquals (AnalysisState.CREATED, ai.get_state ());
	// The times taken around the run bound the server's start and end times once timeShift turns
	// those into values comparable with currentTimeMillis.
	long before = System.currentTimeMillis ();
	Hashtable r = run (ai);
	long after = System.currentTimeMillis ();
	assertEquals (AnalysisState.COMPLETED, ai.get_state ());
	assertEquals ("c,1\nb,2\na,10\n", r.get ("sorted"));
	assertEquals (new Integer (0), r.get ("detailed_status"));
	long started = TimeBaseUtils.timeShift (ai.started ());
	long ended = TimeBaseUtils.timeShift (ai.ended ());
	assertTrue (before <= started && started <= ended && ended <= after);
	// elapsed, converted the same way, must equal ended minus started exactly.
	assertEquals (ended - started, TimeBaseUtils.timeShift (ai.elapsed ()));
    }

    @Test
    public void aFailingRunEndsInError () throws Exception {
	// sort refuses -n with -d
	AnalysisInstance ai = create ("sort", new Object[] { "infile_direct_data", "a\n",
							     "numeric", Boolean.TRUE, "dictionary", Boolean.TRUE });
	Hashtable r = run (ai);
	// The failed run ends in TERMINATED_BY_ERROR, with detailed_status 2 against 0 for the good
	// run above.
	assertEquals (AnalysisState.TERMINATED_BY_ERROR, ai.get_state ());
	assertEquals (new Integer (2), r.get ("detailed_status"));
    }

    @Test
    public void badInputsComeBackTogether () throws Exception {
	try {
	    // An unknown property gives a single property_not_found entry whose name carries the
	    // reason text.
	    create ("sort", new Object[] { "infile_direct_data", "a", "bogus", "1" });
	    fail ();
	} catch (MultipleExceptions e) {
	    assertEquals (1, e.exceptions.length);
	    assertEquals (ExceptionReason.property_not_found, e.exceptions[0].reason);
	    assertEquals ("bogus * (Unknown input property.)", e.exceptions[0].failing_property_name);
	}
	// With only known properties, each bad value gets its own entry: the empty text, key 100 above
	// its maximum 99, a two-character separator and size 0.
	assertEquals ("infile_direct_data * (Parameter (Text to sort): Cannot remain empty.)\n"
		      + "key * (Parameter (Sort on field): Value 100.0 is greater than 99.0.)\n"
		      + "separator * (Parameter (Field separator): The separator is one character.)\n"
		      + "size * (Parameter (Buffer size): The buffer cannot be empty.)\n",
		      errors ("sort", new Object[] { "infile_direct_data", "", "key", "100",
						     "separator", "ab", "size", "0" }));
	// 1X fails the size pattern check rather than the emptiness check.
	assertEquals ("size * (Parameter (Buffer size): A size is a number with K, M, G or %.)\n",
		      errors ("sort", new Object[] { "infile_direct_data", "a", "size", "1X" }));
    }

    @Test
    public void stateChangesArriveOnTheEventChannel () throws Exception {
	// echo needs no inputs here; only its state events matter.
	AnalysisInstance ai = create ("echo", new Object[0]);
	final Vector states = new Vector ();
	// The consumer is built on the instance's own event channel before run, so no state change can
	// happen before it listens.
	new AbstractPushConsumerPOA (orb, EventChannelHelper.narrow (ai.get_event_channel ())) {
	    public void push (Any any) {
		StateChangedEvent e = StateChangedEventHelper.extract (any);
		synchronized (states) {
		    states.addElement (e.previous_state.value () + ">" + e.new_state.value ());
		    states.notifyAll ();
		}
	    }
	};
	run (ai);
	synchronized (states) {
	    // Events arrive on another thread, so this waits up to 50 times 100 ms for both.
	    for (int i = 0; i < 50 && states.size () < 2; i++) states.wait (100);
	}
	// CREATED to RUNNING, then RUNNING to COMPLETED, in that order.
	assertEquals ("[0>1, 1>2]", states.toString ());
    }

    @Test
    public void reincarnatesAnInstanceFromItsObjectId () throws Exception {
	// a reference no instance was activated for
	org.omg.CORBA.Object ref = TestServer.server.factory.get_analysis_service (null, "test", "echo")
	    .instancePOA.create_reference_with_id ("test::echo::42".getBytes (), AnalysisInstanceHelper.id ());
	// The reference is turned into a string by the server's ORB and read back by the client ORB,
	// so calling it makes the server build the instance from the id.
	AnalysisInstance ai = AnalysisInstanceHelper.narrow (
	    orb.string_to_object (TestServer.server.orb.object_to_string (ref)));
	// The rebuilt instance starts in CREATED, like a newly created one.
	assertEquals (AnalysisState.CREATED, ai.get_state ());
	// the output file name is made up: out<unique id>
	assertTrue (((String) run (ai).get ("printed")).startsWith (UtilServer.workingPath ("unknown", "default") + "/out"));
	assertEquals (AnalysisState.COMPLETED, ai.get_state ());
	// the factory's activator rebuilds each id as its own program: sort wants its input
	AnalysisInstanceActivator activator = new AnalysisInstanceActivator (TestServer.server.factory);
	activator.incarnate ("test::echo::43".getBytes (), null);
	try {
	    activator.incarnate ("text::sort::44".getBytes (), null);
	    fail ();
	} catch (org.omg.CORBA.BAD_PARAM e) {
	}
    }

    @Test
    public void execProjectFileRunsTheProjectScript () throws Exception {
	// Runs the project script with the action and its arguments and returns what it reports; exit
	// code 0 and the new working directory show that create succeeded.
	Properties p = ProjectImpl.execProjectFile ("create", "tester", "p1");
	assertEquals ("0", p.getProperty ("_APPLAB_EXIT_CODE"));
	assertTrue (new File (UtilServer.workingPath ("tester", "p1")).isDirectory ());
	try {
	    // An action the script does not know fails with a ProjectException.
	    ProjectImpl.execProjectFile ("rename", "tester");
	    fail ();
	} catch (ProjectException e) {
	    assertEquals ("An error occured when dealing with projects.\nUnknown action rename.", e.getMessage ());
	}
	// PROJECTFILE replaces the script; one that only exits successfully is reported as a broken
	// script.
	System.setProperty ("PROJECTFILE", "/bin/true");
	try {
	    ProjectImpl.execProjectFile ("create", "tester");
	    fail ();
	} catch (ProjectException e) {
	    assertEquals ("Something is wrong with script /bin/true.", e.getMessage ());
	} finally {
	    // Cleared in finally so later tests use the default script again.
	    System.clearProperty ("PROJECTFILE");
	}
    }

    @Test
    public void rangeValuesAreReadThroughTheirPrintfFormat () throws Exception {
	// count is read through its printf format as hex: ff is 255 and accepted, while 100 is 256,
	// one above the maximum.
	create ("echo", new Object[] { "count", "ff" });
	assertEquals ("count * (Parameter : Value 256.0 is greater than 255.0.)\n",
		      errors ("echo", new Object[] { "count", "100" }));
    }

    @Test
    public void methodTemplatesAndCalculatedDefaultsBuildTheCommandLine () throws Exception {
	// Each element of words appears bracketed, count keeps its text ff, and one output file name
	// per word is derived inside the working path.
	Hashtable r = run (create ("echo", new Object[] { "words", new String[] { "a", "b" }, "count", "ff" }));
	String dir = UtilServer.workingPath ("unknown", "default");
	assertEquals ("[a] [b] -c ff " + dir + "/a.out " + dir + "/b.out\n", r.get ("printed"));
    }

    @Test
    public void dataComesDirectlyOrFromAUrlOrAFileButNotBoth () throws Exception {
	// A file in user u's default working path, used once through a file URL and once by its bare
	// name.
	File f = new File (UtilServer.workingPath ("u", "default"), "in.txt");
	f.getParentFile ().mkdirs ();
	FileWriter w = new FileWriter (f);
	w.write ("y\nx\n");
	w.close ();
	assertEquals ("x\ny\n", run (create ("sort", new Object[] { "infile_url", f.toURI ().toString () })).get ("sorted"));
	// A bare name is resolved against the working path of the given user, u here.
	assertEquals ("x\ny\n", run (create ("sort", new Object[] { "user", "u", "infile_url", "in.txt" })).get ("sorted"));
	// Giving both direct data and a url is refused with one entry naming both inputs.
	assertEquals ("infile_direct_data, infile_url * (Parameter (Text to sort): These inputs are mutually "
		      + "exclusive (they cannot be used both in the same time).)\n",
		      errors ("sort", new Object[] { "infile_direct_data", "a", "infile_url", "in.txt" }));
    }
}

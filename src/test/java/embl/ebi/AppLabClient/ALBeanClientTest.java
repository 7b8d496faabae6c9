/*
 * Exercises the AppLab client beans against the server that TestServer starts once per JVM, using
 * its module text and its program sort. Each test builds its clients from the shared connection
 * arguments, extended through with for per-bean options. It then drives a list, a bean run, the
 * input form, chaining between beans, input validation or the usage text. Runs go through execute,
 * waitForCompletion and getResult in that order, so a result is read only after its run has ended.
 * Events arrive on other threads, so the tests that watch them poll with bounded waits.
 */
package embl.ebi.AppLabClient;

import static org.junit.Assert.*;

import embl.ebi.AppLabServer.TestServer;
import embl.ebi.AppLabShare.AppLabException;
import embl.ebi.apptools.BBAppChangeListener;
import embl.ebi.apptools.BBAppState;
import embl.ebi.apptools.BBEventIdentity;
import embl.ebi.tools.BaseCmdLine;
import embl.ebi.utils.UUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The clients against the example server (module text, program sort).
 */
public class ALBeanClientTest {

    /**
     * The naming-service options from TestServer.start, set once before any test runs and shared
     * by all of them.
     */
    static String[] args;

    @BeforeClass
    public static void startServer () throws Exception {
	// Headless mode lets getGUI and the form classes build their Swing components on machines
	// without a display.
	System.setProperty ("java.awt.headless", "true");
	// start returns the same array on later calls, so this is cheap when another test class has
	// already started the server.
	args = TestServer.start ();
    }

    /**
     * Appends bean options to the connection options, args first: with({"module", "text"}) gives
     * the four connection strings followed by module and text.
     */
    static String[] with (String[] more) {
	return UUtils.join (args, more);
    }

    @Test
    public void listsModulesAndPrograms () throws Exception {
	// The list implementation maps each module name to an array of its program names; for the text
	// module the first name is sort.
	ALBeanListDefaultImpl list = new ALBeanListDefaultImpl (args, null, null);
	Hashtable apps = list.getAvailableApps ();
	assertEquals ("sort", ((String[]) apps.get ("text"))[0]);

	// The list client takes its options as name, value pairs after the connection options;
	// updateList fills appTree, whose root's children include a node for the text module.
	ALBeanListClient client = new ALBeanListClient (with (new String[] {"connect_factory", "false"}));
	client.updateList ();
	TreeNode text = (TreeNode) client.appTree.getModel ().getRoot ();
	// Walks the root's children to find the text node; if none matches, text stays the root and
	// the assertion below fails.
	for (int i = 0; i < text.getChildCount (); i++)
	    if (text.getChildAt (i).toString ().equals ("text")) text = text.getChildAt (i);
	assertEquals ("sort", text.getChildAt (0).toString ());

	// an unknown factory name is told by its option, which the list client renames
	ALBeanListDefaultImpl wrong = new ALBeanListDefaultImpl (
	    new String[] {args[0], args[1], "-alf", "NoFactory"}, null, null);
	// The factory name comes from -alf; a name the naming service does not hold must fail at
	// getAvailableApps, not at construction.
	try {
	    wrong.getAvailableApps ();
	    fail ();
	} catch (AppLabException e) {
	    // The message must name the wrong value together with the option it came from.
	    assertTrue (e.getMessage (), e.getMessage ().indexOf ("NoFactory' (-alf)") >= 0);
	}
    }

    @Test
    public void runsSortToItsResultWithEvents () throws Exception {
	// getApp builds a bean for module text, program sort, connected through the same arguments.
	ALBean bean = new ALBeanListDefaultImpl (args, null, null).getApp ("text", "sort");
	// Filled from listener threads, so every access locks the vector, and each addition notifies
	// the waiting test.
	final Vector states = new Vector ();
	bean.addBBAppChangeListener (new BBAppChangeListener () {
	    public void appChanged (Object source, BBAppState state, BBEventIdentity id) {
		synchronized (states) {
		    states.addElement (new Integer (state.currentState));
		    states.notifyAll ();
		}
	    }
	});
	// infile_direct_data passes the text itself as sort's input, and reverse true orders it
	// descending.
	bean.setInput ("infile_direct_data", "pear\napple\nfig\n");
	bean.setInput ("reverse", "true");
	String id = bean.execute ();
	bean.waitForCompletion (id);
	// After waitForCompletion the status is already final: state 3, the same value the listener
	// must also receive.
	assertEquals (3, bean.getStatus (id).currentState);
	// pear, fig, apple is the reverse of the ascending order apple, fig, pear.
	assertEquals ("pear\nfig\napple\n", bean.getResult (id, "sorted").getData ().getRawData ());
	// each event has its own thread, so the two may come in either order
	synchronized (states) {
	    // Waits at most 100 times 100 ms for both states; wait releases the lock, so listener
	    // threads can add meanwhile.
	    for (int i = 0; i < 100 && ! (states.contains (new Integer (2)) && states.contains (new Integer (3))); i++)
		states.wait (100);
	}
	assertTrue (states.toString (), states.contains (new Integer (2)));
	assertTrue (states.toString (), states.contains (new Integer (3)));
    }

    /**
     * Used by tests that only need the output: execute, wait, then read the sorted result as a
     * string.
     */
    static String run (ALBeanClient bean) throws Exception {
	String id = bean.execute ();
	bean.waitForCompletion (id);
	return (String) bean.getResult (id, "sorted").getData ().getRawData ();
    }

    @Test
    public void theFormHoldsTheInputsItHasAFieldFor () throws Exception {
	// Built directly, the bean picks its program from the module and appName options.
	ALBeanClient bean = new ALBeanClient (with (new String[] {"module", "text", "appName", "sort"}), null, null);
	bean.setInput ("reverse", "true");
	// getGUI builds the form; after this, a value set in the form decides the run, as the next
	// steps show.
	bean.getGUI ();
	bean.setInput ("infile_direct_data", "pear\napple\nfig\n");
	// The form's reverse field overrides the reverse input set before the GUI existed, so the run
	// sorts ascending.
	bean.form.insertData ("reverse", "false");	// unticked in the window
	assertEquals ("apple\nfig\npear\n", run (bean));
	// Setting and then removing an input must leave the form field at false and the inputs table
	// empty.
	bean.setInput ("reverse", "true");
	bean.removeInput ("reverse");
	assertEquals ("false", bean.form.extractData ("reverse"));
	assertTrue (bean.inputs.toString (), bean.inputs.isEmpty ());
    }

    @Test
    public void chainedBeanGetsTheOutputOfACompletedRunOnly () throws Exception {
	// chainedOutputName names the result that the first bean hands on after a run.
	ALBeanClient first = new ALBeanClient (with (new String[] {"module", "text", "appName", "sort",
								   "chainedOutputName", "sorted"}), null, null);
	// chainedInputName names the input that receives the handed-on data; next is never run, so it
	// needs no module.
	ALBeanClient next = new ALBeanClient (with (new String[] {"chainedInputName", "infile_direct_data"}), null, null);
	// next listens for first's data; delivery happens on another thread, hence the polling loop
	// below.
	first.addBBDataAvailableListener (next);
	first.setInput ("infile_direct_data", "b\na\n");
	String id = first.execute ();
	first.waitForCompletion (id);
	// Polls up to 100 times 100 ms until the chained input arrives.
	for (int i = 0; i < 100 && next.inputs.isEmpty (); i++) Thread.sleep (100);
	assertEquals ("a\nb\n", next.inputs.get ("infile_direct_data"));

	// Clears next, then feeds first a state change with currentState 4 for the same run; nothing
	// may be handed on for it.
	next.removeInputs ();
	BBAppState stopped = new BBAppState ();
	stopped.currentState = 4;
	first.onAppChange (stopped, id);
	assertTrue (next.inputs.toString (), next.inputs.isEmpty ());
    }

    @Test
    public void badInputsComeBackOnePerProperty () throws Exception {
	ALBeanClient bean = new ALBeanClient (with (new String[] {"module", "text", "appName", "sort"}), null, null);
	Hashtable in = new Hashtable ();
	// key 200 is above its range and no infile is given, so execute must report both.
	in.put ("key", "200");
	try {
	    bean.execute (in);
	    fail ();
	} catch (MultipleAppLabException e) {
	    Hashtable ex = e.getExceptions ();
	    assertEquals (ex.toString (), 2, ex.size ());
	    assertTrue (ex.containsKey ("key"));
	    assertTrue (ex.containsKey ("infile"));
	}
    }

    @Test
    public void formFromTheMetadata () throws Exception {
	ALBeanClient bean = new ALBeanClient (with (new String[] {"module", "text", "appName", "sort"}), null, null);
	// The panel builds its fields from the bean's metadata alone, with no run involved.
	ALDefaultPanel form = new ALDefaultPanel (bean.getMetadataAccessor ());
	Hashtable data = form.extractAllData ();
	// reverse starts at false; sorted is an output, so the form has no field for it.
	assertEquals ("false", data.get ("reverse"));
	assertNull (data.get ("sorted"));
	form.insertData ("key", "2");
	form.insertData ("ignore_case", "true");
	form.insertData ("infile_direct_data", "b\na\n");
	data = form.extractAllData ();
	assertEquals ("2", data.get ("key"));
	assertEquals ("true", data.get ("ignore_case"));
	assertEquals ("b\na\n", data.get ("infile_direct_data"));
	// resetToDefault puts back each field's default: key has none and reads null, while
	// ignore_case returns to false.
	form.resetToDefault ();
	assertNull (form.extractData ("key"));
	assertEquals ("false", form.extractData ("ignore_case"));
    }

    @Test
    public void usagePrintsTheConnectionHelp () throws Exception {
	// System.out is swapped for a buffer while usage prints and restored in finally, so a failure
	// cannot leave later tests writing into the buffer.
	PrintStream out = System.out;
	ByteArrayOutputStream buf = new ByteArrayOutputStream ();
	System.setOut (new PrintStream (buf, true));
	try {
	    assertTrue (new ALBeanClientUsage (new BaseCmdLine (new String[] {"-hc"}, true)).usage ());
	} finally {
	    System.setOut (out);
	}
	// The help must mention the -NSurl option and a Usage: heading, neither at the very start of
	// the output.
	assertTrue (buf.toString ().indexOf ("-NSurl") > 0);
	assertTrue (buf.toString ().indexOf ("Usage:") > 0);
    }
}

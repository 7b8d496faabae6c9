/*
 * Checks that the metadata accessor reads a program's XML description into definition objects and
 * CORBA specs, and that state events and input specs survive marshalling. The first test reads the
 * metadata-test.xml resource and walks its analysis, parameter, condition, list, choice and event
 * definitions, then the input and output specs derived from them. The second shows which lookups
 * fail when parts of the document are missing. The third writes values to an ORB stream and reads
 * them back.
 */
package embl.ebi.AppLabShare;

import static org.junit.Assert.*;

import embl.ebi.adaptors.AnyUtils;

import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.portable.OutputStream;
import org.omg.DsLSRAnalysis.AnalysisState;
import org.omg.DsLSRAnalysis.InputPropertySpec;
import org.omg.DsLSRAnalysis.StateChangedEventHelper;

public class AppLabMetadataAccessorImplTest {

    @Test
    public void readsEveryPartOfTheMetadata () throws Exception {
	// The accessor takes a resource URL here, and the XML text itself in the next test.
	AppLabMetadataAccessorImpl md =
	    new AppLabMetadataAccessorImpl (getClass ().getResource ("/metadata-test.xml"));
	AnalysisDef app = md.getAnalysisDef ();
	assertEquals ("demo", app.module);
	assertEquals ("echo", md.type ().name);
	assertEquals ("EBI", md.type ().supplier);

	ParamDef[] p = md.getParamDefs ();
	assertEquals (5, p.length);
	StdParamDef title = (StdParamDef) p[0];
	assertEquals ("title", title.id);
	assertEquals ("hello", title.dflt);
	assertEquals ("Title", title.get ("prompt"));
	assertEquals ("", title.get ("help"));
	assertEquals (30, title.getInt ("size", 2));
	assertTrue (title.is ("readonly", 2));
	assertFalse (title.is ("readonly", 1));
	assertEquals (4, title.conds[0].getInt ("verlevel"));
	assertEquals (1, title.conds[0].getInt ("owner"));
	assertEquals (3, title.repeat.maxRep);
	assertEquals (ListDef.SLICE, title.lists[0].type);
	assertEquals (1, title.lists[0].items[0].type);
	assertEquals (2, p[1].createdFor);
	assertEquals ("10", p[1].get ("max"));
	IOParamDef seq = (IOParamDef) p[2];
	assertEquals (1, seq.ioType);
	assertEquals (2, seq.ioFormat);
	ChoiceParamDef mode = (ChoiceParamDef) p[3];
	assertEquals (1, mode.choiceType);
	assertEquals ("true", mode.bools[1].dflt);
	assertEquals (0, p[4].createdFor);
	assertTrue (p[4].is ("nodisplay"));

	EventDef ev = md.getEventDef ();
	assertEquals (0, ev.actions[0].type);
	assertEquals ("echo", ev.actions[0].file);
	assertEquals (1, ev.actions[1].type);
	assertEquals ("check.sh", ev.conds[0].get ("evaluator"));

	// input_metadata turns parameter definitions into input specs: the first keeps its string
	// default, the second becomes a long with default 5 and a long sequence of possible values.
	InputPropertySpec[] in = md.input_metadata ();
	assertTrue (in[0].mandatory);
	assertEquals ("hello", in[0].default_value.extract_string ());
	assertEquals (TCKind.tk_long, in[1].type.kind ());
	assertEquals (5, in[1].default_value.extract_long ());
	assertEquals ("sequence<long>", AnyUtils.typeOfAny (in[1].possible_values));
	assertEquals ("1, 2", AnyUtils.anyToString (in[1].possible_values));
	assertEquals ("after", in[2].default_value.extract_string ());
	assertEquals (TCKind.tk_string, md.output_metadata ()[0].type.kind ());
    }

    @Test
    public void documentWithoutEventHasNoDefinitions () throws Exception {
	// The analysis element without an extension still yields the type, while getAnalysisDef and
	// getEventDef throw.
	AppLabMetadataAccessorImpl md = new AppLabMetadataAccessorImpl (
	    "<DsLSRAnalysis><analysis type='T' name='x'/></DsLSRAnalysis>");
	assertEquals ("x", md.type ().name);
	try {
	    md.getAnalysisDef ();
	    fail ();
	} catch (AppLabException e) { }
	try {
	    md.getEventDef ();
	    fail ();
	} catch (AppLabException e) { }
	try {
	    // With no analysis element at all, getAnalysisDef fails as well.
	    new AppLabMetadataAccessorImpl ("<DsLSRAnalysis/>").getAnalysisDef ();
	    fail ();
	} catch (AppLabException e) { }
    }

    @Test
    public void stateChangedEventCrossesTheWire () throws Exception {
	org.omg.CORBA_2_3.ORB orb = (org.omg.CORBA_2_3.ORB) ORB.init (new String[0], null);
	// Registers the value factories so that read_any can rebuild the event value on this ORB.
	embl.ebi.AppLabClient.ALAbstractClient.registerValueFactories (orb);
	Any any = orb.create_any ();
	StateChangedEventHelper.insert (any,
	    new StateChangedEventImpl ("go", AnalysisState.CREATED, AnalysisState.RUNNING));
	// Writing to an output stream and reading its input stream back stands for sending the event
	// across the wire.
	OutputStream os = orb.create_output_stream ();
	os.write_any (any);
	Any back = os.create_input_stream ().read_any ();
	assertEquals ("[StateChangedEvent] CREATED --> RUNNING\tgo",
	    StateChangedEventHelper.extract (back).toString ());
	// a sequence of input specs, read back through its list factory
	InputPropertySpec[] in =
	    new AppLabMetadataAccessorImpl (getClass ().getResource ("/metadata-test.xml")).input_metadata ();
	org.omg.CORBA_2_3.portable.OutputStream vs = (org.omg.CORBA_2_3.portable.OutputStream) orb.create_output_stream ();
	// The list factory reads a count followed by that many values, the layout written here.
	vs.write_ulong (in.length);
	for (int i = 0; i < in.length; i++) vs.write_value (in[i]);
	Object[] specs = (Object[]) new embl.ebi.AppLabClient.InputPropertySpecListFactoryImpl ()
	    .read_value ((org.omg.CORBA_2_3.portable.InputStream) vs.create_input_stream ());
	assertEquals ("late", ((InputPropertySpec) specs[2]).name);
	// Shuts the ORB down so its threads do not outlive the test.
	orb.shutdown (true);
    }
}

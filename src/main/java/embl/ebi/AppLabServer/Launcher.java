package embl.ebi.AppLabServer;

import embl.ebi.AppLabShare.PropertiesBag;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Runs one analysis: the launcher program gets the lines written by msgln (the program, then
 * one argument a line) on its standard input and the launcher properties as its environment.
 * The registered standard input, output and error files are named by the properties STDIN,
 * STDOUT and STDERR.
 */
public class Launcher implements ConstLauncher {

    protected String uniqueID;
    protected String launcherName;
    protected PropertiesBag generalOptions;

    protected Properties props = new Properties ();
    protected Vector cmdArray = new Vector ();
    protected Data stdin, stdout, stderr;
    protected Vector infiles = new Vector ();
    protected Vector outfiles = new Vector ();

    protected Process process;
    protected boolean stopped = false;

    public Launcher (String uniqueID, String launcherName, PropertiesBag generalOptions) {
	this.uniqueID = uniqueID;
	this.launcherName = launcherName;
	this.generalOptions = generalOptions;
    }

    /**
     * A null value sets nothing.
     */
    public void setProperty (String key, String value) {
	if (value != null) props.put (key, value);
    }

    public void msgln (String line) {
	cmdArray.addElement (line);
    }

    public Vector getLauncherCmdArray () {
	return cmdArray;
    }

    public Properties getLauncherProperties () {
	return props;
    }

    public void registerStdin (Data data) {
	stdin = data;
	setProperty ("STDIN", data.path);
    }

    public void registerStdout (Data data) {
	stdout = data;
	setProperty ("STDOUT", data.path);
    }

    public void registerStderr (Data data) {
	stderr = data;
	setProperty ("STDERR", data.path);
    }

    public void registerInfile (Data data) {
	infiles.addElement (data);
    }

    public void registerOutfile (Data data) {
	outfiles.addElement (data);
    }

    /**
     * Standard output, standard error and the output files, those registered.
     */
    Vector getOutputs () {
	Vector v = new Vector ();
	if (stdout != null) v.addElement (stdout);
	if (stderr != null) v.addElement (stderr);
	for (int i = 0; i < outfiles.size (); i++) v.addElement (outfiles.elementAt (i));
	return v;
    }

    /**
     * Runs the launcher and returns its exit code; -1 when stopped before it started.
     */
    int execute () throws IOException, InterruptedException {
	ProcessBuilder pb = new ProcessBuilder (new String[] { launcherName });
	Map env = pb.environment ();
	env.clear ();
	UtilServer.putAll (env, props);
	pb.redirectOutput (ProcessBuilder.Redirect.INHERIT);
	pb.redirectError (ProcessBuilder.Redirect.INHERIT);
	Process p;
	synchronized (this) {
	    if (stopped) return -1;
	    p = process = pb.start ();
	}
	Writer w = new OutputStreamWriter (p.getOutputStream ());
	for (int i = 0; i < cmdArray.size (); i++) {
	    w.write ((String) cmdArray.elementAt (i));
	    w.write ('\n');
	}
	w.close ();
	return p.waitFor ();
    }

    /**
     * Kills the running program, or keeps it from starting.
     */
    synchronized void stop () {
	stopped = true;
	if (process != null) process.destroy ();
    }
}

package embl.ebi.AppLabServer;

import embl.ebi.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

/**
 * Paths and processes of the server.
 */
public class UtilServer implements ConstServer {

    /** The server's ORB and root POA, set by AppLabServer. */
    static ORB orb;
    static POA rootPOA;

    /**
     * WORKINGPATH/user/project, made absolute, since programs run inside it.
     */
    public static String workingPath (String user, String project) {
	return new File (new File (ConfigServer.get ("WORKINGPATH"), user), project).getAbsolutePath ();
    }

    /**
     * Runs cmd with env (KEY=VALUE entries) added to the server's environment and waits for it.
     * Its output goes to the server's; a program that cannot be started gives 2.
     */
    public static int execProcess (String[] cmd, String[] env) {
	try {
	    ProcessBuilder pb = new ProcessBuilder (cmd);
	    Map penv = pb.environment ();
	    for (int i = 0; i < env.length; i++) {
		int eq = env[i].indexOf ('=');
		penv.put (env[i].substring (0, eq), env[i].substring (eq + 1));
	    }
	    pb.redirectOutput (ProcessBuilder.Redirect.INHERIT);
	    pb.redirectError (ProcessBuilder.Redirect.INHERIT);
	    Process p = pb.start ();
	    p.getOutputStream ().close ();
	    return p.waitFor ();
	} catch (Exception e) {
	    System.err.println ("Cannot run " + cmd[0] + ": " + e);
	    return 2;
	}
    }

    /**
     * Puts every property of props (its defaults too) into a process environment.
     */
    static void putAll (Map env, Properties props) {
	Enumeration en = props.propertyNames ();
	while (en.hasMoreElements ()) {
	    String key = (String) en.nextElement ();
	    env.put (key, props.getProperty (key));
	}
    }

    /**
     * Runs program (relative names are found in DEFAULTPATH) with args and env added to the
     * server's environment, and returns the KEY=VALUE lines it prints.
     */
    public static Properties execProcess (String program, String[] args, Properties env)
	throws IOException {
	String[] cmd = new String[args.length + 1];
	cmd[0] = FileUtils.resolvePath (program, ConfigServer.get ("DEFAULTPATH"));
	System.arraycopy (args, 0, cmd, 1, args.length);
	ProcessBuilder pb = new ProcessBuilder (cmd);
	putAll (pb.environment (), env);
	pb.redirectError (ProcessBuilder.Redirect.INHERIT);
	Process p = pb.start ();
	p.getOutputStream ().close ();
	Properties result = new Properties ();
	result.load (p.getInputStream ());
	try {
	    p.waitFor ();
	} catch (InterruptedException e) {
	    throw new IOException (e.toString ());
	}
	return result;
    }
}

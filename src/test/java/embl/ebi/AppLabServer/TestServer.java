package embl.ebi.AppLabServer;

import java.io.File;
import java.nio.file.Files;

import org.jacorb.naming.NameServer;

/**
 * Starts, once per JVM, JacORB's naming server and an AppLabServer serving example/programs.list
 * and the test programs, both in daemon threads, with their files under target/applab-test.
 */
public class TestServer {

    static AppLabServer server;
    static String[] clientArgs;

    /**
     * The client arguments that find the factory: {"-NSurl", url, "-alf", "AppLabFactory"}.
     */
    public static synchronized String[] start () throws Exception {
	if (clientArgs != null) return clientArgs;
	File dir = new File ("target/applab-test").getAbsoluteFile ();
	dir.mkdirs ();
	final File ior = new File (dir, "ns.ior");
	ior.delete ();
	System.setProperty ("jacorb.naming.ior_filename", ior.getPath ());
	System.setProperty ("jacorb.naming.db_dir", dir.getPath ());
	daemon (new Runnable () {
	    public void run () {
		NameServer.main (new String[0]);
	    }
	});
	for (int i = 0; i < 300 && ! (ior.isFile () && new String (Files.readAllBytes (ior.toPath ())).endsWith ("\n")); i++)
	    Thread.sleep (100);

	System.setProperty ("NSLOC", "file:" + ior.getPath ());
	System.setProperty ("NSLOCMODE", "url");
	System.setProperty ("WORKINGPATH", new File (dir, "work").getPath ());
	String tests = new File (TestServer.class.getResource ("tests.list").toURI ()).getPath ();
	server = new AppLabServer (new String[] { "example/programs.list", tests });
	daemon (new Runnable () {
	    public void run () {
		try {
		    server.activateAndWait ();
		} catch (Exception e) {
		    e.printStackTrace ();
		}
	    }
	});
	clientArgs = new String[] { "-NSurl", "file:" + ior.getPath (), "-alf", "AppLabFactory" };
	return clientArgs;
    }

    static void daemon (Runnable r) {
	Thread t = new Thread (r);
	t.setDaemon (true);
	t.start ();
    }
}

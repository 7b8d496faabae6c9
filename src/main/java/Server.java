/*
 * Parses the command line and prints usage when -h or -help is given. Otherwise it builds an
 * AppLab server from the parsed parameters and activates it, exiting with status 1 if either step
 * throws an AppLabException.
 */
import embl.ebi.AppLabServer.AppLabServer;
import embl.ebi.AppLabShare.AppLabException;
import embl.ebi.tools.BaseCmdLine;

//
// Command-line entry point starting an AppLab CORBA server.
//
public class Server extends AppLabServer {

    public Server(String args[]) throws AppLabException {
	super(args);
    }

    public static void main(String args[]) {
	BaseCmdLine cmd = new BaseCmdLine(args);
	// usage() ends the process with status 0, so no server is created when help is asked for.
	if (cmd.hasOption("-h") || cmd.hasOption("-help")) usage();

	try {
	    Server server = new Server(cmd.params);
	    server.activateAndWait();
	} catch (AppLabException e) {
	    System.err.println(e.getMessage());
	    // A nonzero exit status lets scripts detect that the server failed to start.
	    System.exit(1);
	}
    }
    
    static void usage() {
	String usage = 
	    "AppLab CORBA Server " +
	    "(contact: http://openbsa.example) " + 
	    "\nUsage:                                                           \n" + 
	    "  java [-Dkey=value ...] Server [options] [file...]              \n" +
            "    where <key=value> contains various server options,           \n" +
            "                      (e.g. -DDEFAULTPATH=.  or  -DDEBUG)        \n" +
            "          < file>      contains a list of programs to be served   \n" +
            "    and options are:                                             \n" +
	    "          -h          display this message                       \n";
	
	System.out.print (usage);
	System.exit(0);
    }
}

/*
 * Decides from an already parsed command line whether help was requested and prints it. It shows
 * either the -h/-help text alone or one of four help files followed by that base text. usage()
 * returns true when help was shown, so the caller can stop, and false when no help option is
 * present.
 */
package embl.ebi.AppLabClient;

import embl.ebi.tools.BaseCmdLine;
import embl.ebi.utils.FileUtils;
import embl.ebi.utils.GException;

//
//	The comands and general help about this program - it
//      is separated from the ALBeanClient itself - you must 
//      create its instance first, and then call 'usage()' method.
//
public class ALBeanClientUsage {
    /**
     * Set once by the constructor; usage() only queries it.
     */
    protected BaseCmdLine cmd;

    //
    // Constructor forcing that it is called with an existing set of
    // command-line arguments
    //
    public ALBeanClientUsage (BaseCmdLine cmd) {
	this.cmd = cmd;
    }

    //
    // Checks if any help was requested, and if yes, prints it.
    //
    public boolean usage() {
	// Options are checked in this order, and only the first one present is acted on.
	if (cmd.hasParam ("-help") || cmd.hasParam("-h"))  {
	    baseHelp();
	    return true;

	} else if (cmd.hasParam ("-hc"))  {
	    // The file is written as raw bytes; if reading fails, the message goes to stderr, and the
	    // base help is still printed and true returned.
	    try {System.out.write(getHC()); }
	    catch (Exception e) {System.err.println("Sorry, but reading the help failed.\n" +
						    e.getMessage());}
	} else if (cmd.hasParam ("-ho")) {
	    try { System.out.write(getHO()); }
	    catch (Exception e) {System.err.println("Sorry, but reading the help failed.\n" +
						    e.getMessage());}

	} else if (cmd.hasParam ("-hcp"))  {
	    try {System.out.write(getHCP()); }
	    catch (Exception e) {System.err.println("Sorry, but reading the help failed.\n" +
						    e.getMessage());}

	} else if (cmd.hasParam ("-hnyi"))  {
	    try {System.out.write(getHNYI()); }
	    catch (Exception e) {System.err.println("Sorry, but reading the help failed.\n" +
						    e.getMessage());}
	} else { 
	    // No help option, so nothing is printed.
	    return false;
	}

	// Reached only after one of the file-based options, so the base text follows the file
	// contents.
	baseHelp();
	return true;
    }
    
    //
    // Prints the basic usage text.
    //
    protected void baseHelp () { 
	System.out.println (
	  "Usage:\n" +
	  "\tjava embl.ebi.AppLabClient.ALBeanClient [options] [properties]\n\n" +
	  "\twhere properties are name-value pairs\n" +
	  "\t(the name sometimes starts with a dash, sometimes not)\n" +
	  "\tand where 'options' are:\n" +
	  "\t-nop      ... do not display loading progress status\n" +
	  "\t-nodebug  ... do not load debugging facilities\n" +
	  "\t              (if debugging facilities are loaded\n" +
	  "\t               type 'help' in the terminal where this program\n" +
	  "\t               was started from)\n\n" +
	  "\t-h    ... display this short help\n" +
	  "\t-hc   ... display help on connection properties\n" +
	  "\t-ho   ... display help on other properties\n" +
	  "\t-hcp  ... display help on using copy&paste\n" +
	  "\t-hnyi ... display help on not-yet-implemented features\n\n" +
	  "The online information is available at:\n" +
	  "\thttp://openbsa.example\n" +
	  "Please, submit bugs and suggestions to Jane Doe <jane.doe@mail.example>.\n");
    }


    public static byte[] getHC () throws GException {
	// Each getter resolves its relative path through FileUtils.findAndGetBinaryFile and passes any
	// GException on to the caller.
	return FileUtils.findAndGetBinaryFile ("help/ALBeanClient.connect.txt");
    }

    public static byte[] getHO () throws GException {
	return FileUtils.findAndGetBinaryFile ("help/ALBeanClient.other.txt");
    }

    public static byte[] getHCP() throws GException {
	return FileUtils.findAndGetBinaryFile ("help/ALBeanClient.copy_paste.txt");
    }

    public static byte[] getHNYI() throws GException {
	return FileUtils.findAndGetBinaryFile ("help/ALBeanClient.todo.txt");
    }
}

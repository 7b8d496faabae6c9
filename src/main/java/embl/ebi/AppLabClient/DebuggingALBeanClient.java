/*
 * Console driver for an ALBeanClient that reads tab-separated commands from standard input and
 * calls the matching client method, or hides and shows the frame, so the GUI's reaction to
 * programmatic calls can be watched. The constructor runs this loop itself and returns only when
 * input ends or reading fails.
 */
package embl.ebi.AppLabClient;

import embl.ebi.tools.Config;
import embl.ebi.utils.HashUtils;
import embl.ebi.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JFrame;

/**
 * Provides a debugging shell to ALBeanClient. The operator cannot
 * edit, only send programatic instructions to ALBeanClient and interpret
 * what is the reaction.
 */
public class DebuggingALBeanClient {
	static final String USAGE = 
"It simulates situation when ALBeanClient is instantiated from an another\n" +
"program and this program calls various methods - here I want to see how\n" +
"it is reflected in the GUI of ALBeanClient.\n" +
"\n" +
"The commands have 1, 2, or 3 parts, divided by TABELATOR!, not by space!\n" +
"\n" +
"One-word commands are:\n" +
"----------------------\n" +
"help, hcp, hnyi, list, hide, show, exec, cancel\n" +
"\n" +
"Two-words commands are:\n" +
"-----------------------\n" +
"<name> <value>         ... for setInput (name, value)\n" +
"\n" +
"Three-words commands are:\n" +
"-------------------------\n" +
"set events <boolean>          ... for setIgnoreRunningEvents (boolean)\n" +
"set primary <name>            ... for setPrimaryViewer (name)\n" +
"                                  (name is a result or display name)\n" +
"set filter <name>             ... for setResultFilter (name)\n" +
"                                  (name is a result name, use a space)\n" +
"                                   instead of a name to remove all filters)\n" +
"<ntype> <displayName> <class> ... for setViewer (ntype, displayName, class)\n" +
"                                  (ntype is result name or result type)\n" +
"remove <ntype> <displayName>  ... for removeViewer (ntype, displayName)\n" +
"";

	public DebuggingALBeanClient( ALBeanClient client, JFrame frame ) {
		try {
			// Holds the id returned by the latest exec; cancel passes it to interrupt, and it
			// starts empty.
			String ID = "";
			BufferedReader bufReader = new BufferedReader( new InputStreamReader( System.in ) );
			String line;
			// A failure inside one command is caught per line so the loop continues; only a read
			// failure reaches the outer catch and ends the session.
			while( (line=bufReader.readLine()) != null) {
				try {
					String[] sa = StringUtils.split( line, "\t" );
					// Dispatch is by part count: parts beyond the third are ignored, and a set
					// with an unknown second word does nothing.
					if ( sa.length > 2 ) {	// three-part command
						if ( sa[0].equals( "set" ) ) {
							if ( sa[1].equals( "events" ) ) {
								// The flag is inverted, so the line set, events, true calls
								// setIgnoreRunningEvents(false).
								client.setIgnoreRunningEvents( !Config.getBoolFromString( sa[2] ) );
							} else if ( sa[1].equals( "primary" ) ) {
								client.setPrimaryViewer( sa[2] );
							} else if ( sa[1].equals( "filter" ) ) {
								client.setResultFilter( sa[2] );
							}
						} else if ( sa[0].equals( "remove" ) ) {
							client.removeViewer( sa[1], sa[2] );
						} else {
							// Any other first word is taken as a result name or type for
							// setViewer.
							client.setViewer( sa[0], sa[1], sa[2] );
						}
					} else if ( sa.length > 1 ) {	// two-part command
						client.setInput( sa[0], sa[1] );
					} else if ( sa.length > 0 ) {
						// An unrecognised single word is silently ignored.
						if ( sa[0].equals( "help" ) ) {
							System.out.print( USAGE );
						} else if ( sa[0].equals( "hcp" ) ) {
							System.out.write( ALBeanClientUsage.getHCP() );
						} else if ( sa[0].equals( "hnyi" ) ) {
							System.out.write( ALBeanClientUsage.getHNYI() );
						} else if ( sa[0].equals( "exec" ) ) {
							// Each exec replaces the stored id, so cancel reaches only the most
							// recent execution.
							ID = client.execute();
						} else if ( sa[0].equals( "cancel" ) ) {
							client.interrupt( ID );
						} else if ( sa[0].equals( "hide" ) ) {
							frame.setVisible( false );
						} else if ( sa[0].equals( "show" ) ) {
							frame.show();
						} else if ( sa[0].equals( "list" ) ) {
							System.out.println( "Input names:" );
							HashUtils.printSorted( client.getInputSpec(), System.out, 1, " --> " );
							System.out.println( "Result names and types:" );
							HashUtils.printSorted( client.getResultSpec(), System.out, 1, " --> " );
						}
					}
				} catch ( Exception ex ) {
					System.err.println( ex.toString() );
					ex.printStackTrace();
					System.err.println( "--- but you may continue to debug :-) ---" );
				}
			}
		} catch ( Exception ex ) {
			System.err.println( ex.toString() );
		}
	}

}

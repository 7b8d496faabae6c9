package embl.ebi.AppLabClient;

import embl.ebi.AppLabShare.AppLabException;

import java.util.Hashtable;

/**
 * Holds several exceptions that occurred during an ALBeanClient activity.
 */
public class MultipleAppLabException extends AppLabException {
	/** 
	 * Each exception belonging to the multiple exception event.
	 */
	protected Hashtable exceptions = new Hashtable();

	/**
	 * Constructs a MultipleAppLabException with a null detail message.
	 */
	public MultipleAppLabException() {
		super();
	}

	/**
	 * Constructs an MultipleAppLabException with the specified detail 
	 * message. The string s can be recovered later by the method 
	 * getMessage of class java.lang.Throwable.
	 *
	 * @param s the detail message
	 */
	public MultipleAppLabException( String s ) {
		// The shorter constructors keep the initial empty table, so getExceptions is not null for
		// them.
		super( s );
	}

	/**
	 * Constructs an MultipleAppLabException with the specified detail 
	 * message and an Hashtable object of all exceptions.
	 * The string s can be recovered later by the method 
	 * getMessage of class java.lang.Throwable.
	 *
	 * @param s the detail message
	 * @param exceptions the Hashtable of exceptions
	 */
	public MultipleAppLabException( String s, Hashtable exceptions ) {
		super( s );
		// The table is stored as passed, not copied; passing null makes getExceptions return null.
		this.exceptions = exceptions;
	}

	/**
	 * Returns the list of all exceptions.
	 */
	public Hashtable getExceptions() { return( exceptions );	}

}

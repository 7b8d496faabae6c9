package embl.ebi.tools;

/**
 *	A plain log writing one line per entry to System.err:
 *	"LEVEL [source] (user) message", the source and user only when set.
 *	Levels: DEBUG, INFO, WARNING, ERROR, PRGERR (a programming or
 *	configuration error). Debug entries are written only when the system
 *	property DEBUG is set to an empty value or to true/yes/on/1
 *	(e.g. "java -DDEBUG ...").
 */
public class Log
{
	String name;
	String user;

	public Log()
	{
	}

	/**
	 *	@param name the source named in every entry
	 */
	public Log(String name)
	{
		this.name = name;
	}

	/**
	 *	Tags the entries that follow with the user.
	 */
	public void setUser(String user)
	{
		this.user = user;
	}

	public void debug(String msg)
	{
		String d = System.getProperty("DEBUG");
		if ( d != null && (d.length() == 0 || Config.getBoolFromString(d)) )
			System.err.println(entry("DEBUG", user, msg));
	}

	public void msg(String msg)
	{
		System.err.println(entry("INFO", user, msg));
	}

	public void warning(String msg)
	{
		System.err.println(entry("WARNING", user, msg));
	}

	public void error(String msg)
	{
		System.err.println(entry("ERROR", user, msg));
	}

	/**
	 *	Returns the error entry for the given user without writing it:
	 *	the caller prints it.
	 */
	public String error(String user, String msg)
	{
		return entry("ERROR", user, msg);
	}

	public void prgerr(String msg)
	{
		System.err.println(entry("PRGERR", user, msg));
	}

	/**
	 *	Writes a warning about `what` on behalf of a source that has no log.
	 */
	public static void Warning(String source, String what, String msg)
	{
		System.err.println(new Log(source).entry("WARNING", null, what + ": " + msg));
	}

	String entry(String level, String user, String msg)
	{
		StringBuffer buf = new StringBuffer(level);
		if ( name != null )
			buf.append(" [").append(name).append("]");
		if ( user != null )
			buf.append(" (").append(user).append(")");
		return buf.append(" ").append(msg).toString();
	}
}

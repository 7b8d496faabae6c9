package embl.ebi.tools;

/**
 *	Configuration helpers shared by the clients.
 */
public class Config
{
	/**
	 *	"true", "yes", "on" and "1" (any case, blanks around ignored) give
	 *	true; anything else, null included, gives false.
	 */
	public static boolean getBoolFromString(String s)
	{
		if ( s == null )
			return false;
		s = s.trim().toLowerCase();
		return s.equals("true") || s.equals("yes") || s.equals("on") || s.equals("1");
	}

	/**
	 *	The clients read no configuration file: their settings come from the
	 *	command line (see CombinedCmdLine). So the answer is "none".
	 */
	public static String getConfigurationFile()
	{
		return "none";
	}
}

package embl.ebi.tools;

import embl.ebi.utils.UUtils;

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
		return UUtils.is(s);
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

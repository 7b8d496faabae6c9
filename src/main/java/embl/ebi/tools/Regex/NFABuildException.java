package embl.ebi.tools.Regex;

/**
 *	A well-formed regular expression that could not be built.
 */
public class NFABuildException extends Exception
{
	public NFABuildException(String msg)
	{
		super(msg);
	}
}

package embl.ebi.tools.Regex;

/**
 *	A malformed regular expression.
 */
public class RegExpSyntaxException extends Exception
{
	public RegExpSyntaxException(String msg)
	{
		super(msg);
	}
}

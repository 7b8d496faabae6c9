package embl.ebi.tools.Regex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 *	A regular expression in java.util.regex syntax.
 */
public class RegExp
{
	Pattern pattern;

	/**
	 *	@throws RegExpSyntaxException when the pattern is malformed
	 *	@throws NFABuildException when the pattern is too deeply nested to build
	 */
	public RegExp(String pattern) throws RegExpSyntaxException, NFABuildException
	{
		try
		{
			this.pattern = Pattern.compile(pattern);
		}
		catch ( PatternSyntaxException e )
		{
			// java.util.regex reports a pattern nested too deeply to build this way
			if ( e.getDescription().startsWith("Stack overflow") )
				throw new NFABuildException("pattern too deeply nested to build");
			throw new RegExpSyntaxException(e.getMessage());
		}
	}

	/**
	 *	Searches s (null counts as "") for the first match anywhere in it;
	 *	anchor the pattern with ^ and $ to match the whole string.
	 *	@return the match, or null when there is none
	 */
	public MatchInfo match(String s)
	{
		Matcher m = pattern.matcher(s == null ? "" : s);
		return m.find() ? new MatchInfo(m.toMatchResult()) : null;
	}
}

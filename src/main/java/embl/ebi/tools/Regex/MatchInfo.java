package embl.ebi.tools.Regex;

import java.util.regex.MatchResult;

/**
 *	A successful match of a RegExp.
 */
public class MatchInfo
{
	final MatchResult result;

	MatchInfo(MatchResult result)
	{
		this.result = result;
	}
}

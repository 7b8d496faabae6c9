package embl.ebi.tools;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	Expands a "method" template into command-line arguments.
 *	<ul>
 *	<li>The template is split at blanks into words; each word gives zero,
 *	    one or more arguments. There is no quoting.
 *	<li><code>$(id)</code> stands for the values of parameter id,
 *	    <code>$(id.qualifier)</code> for its qualifier. A '$' not followed
 *	    by '(' is plain text.
 *	<li>Empty values are ignored. A word naming a parameter that has no
 *	    (non-empty) value, or whose <code>$(id.qualifier)</code> is empty,
 *	    is dropped whole: "-$(x.qualifier) $(x)" gives nothing when x is empty.
 *	<li>Without a separator a word gives one argument per value: with
 *	    x = {a, b}, "$(x)" gives "a", "b" and "-in=$(x)" gives "-in=a", "-in=b".
 *	    When a word names several multi-valued parameters, argument i takes
 *	    value i of each (the last value when a parameter has fewer).
 *	<li>With a separator (not empty) the values of each parameter are joined
 *	    with it and a word gives one argument: separator "," makes
 *	    "-in=$(x)" give "-in=a,b".
 *	</ul>
 */
public class Substitutor
{
	String template;
	String separator;
	ParameterAccessor acc;

	public Substitutor(String template, String separator, ParameterAccessor acc)
	{
		this.template = template;
		this.separator = separator;
		this.acc = acc;
	}

	public Substitutor(String template, ParameterAccessor acc)
	{
		this(template, null, acc);
	}

	/**
	 *	Returns the arguments, one per element.
	 */
	public String[] process()
	{
		Vector args = new Vector();
		StringTokenizer st = new StringTokenizer(template);
		while ( st.hasMoreTokens() )
			expand(st.nextToken(), args);
		String[] result = new String[args.size()];
		args.copyInto(result);
		return result;
	}

	/**
	 *	Adds the arguments of one word to args.
	 */
	void expand(String word, Vector args)
	{
		// the word as text pieces (String) and references (String[] of values)
		Vector parts = new Vector();
		int n = 1;
		int pos = 0;
		int start;
		while ( (start = word.indexOf("$(", pos)) >= 0 )
		{
			int end = word.indexOf(')', start);
			if ( end < 0 )
				break;
			parts.addElement(word.substring(pos, start));
			String[] vals = values(word.substring(start + 2, end));
			if ( vals.length == 0 )
				return;
			if ( separator != null && separator.length() > 0 )
				vals = new String[] { join(vals) };
			n = Math.max(n, vals.length);
			parts.addElement(vals);
			pos = end + 1;
		}
		parts.addElement(word.substring(pos));

		for ( int i = 0; i < n; i++ )
		{
			StringBuffer buf = new StringBuffer();
			for ( int j = 0; j < parts.size(); j++ )
			{
				Object p = parts.elementAt(j);
				if ( p instanceof String )
					buf.append((String) p);
				else
				{
					String[] vals = (String[]) p;
					buf.append(vals[Math.min(i, vals.length - 1)]);
				}
			}
			args.addElement(buf.toString());
		}
	}

	/**
	 *	The non-empty values of a reference ("id" or "id.qualifier").
	 */
	String[] values(String ref)
	{
		boolean qualifier = ref.endsWith(".qualifier");
		String id = qualifier ? ref.substring(0, ref.length() - ".qualifier".length()) : ref;
		Vector v = new Vector();
		for ( int i = 0; i < acc.getCount(id); i++ )
		{
			String s = acc.getValue(id, i);
			if ( s != null && s.length() > 0 )
				v.addElement(s);
		}
		if ( qualifier )
		{
			String q = acc.getQualifier(id);
			boolean hasValue = ! v.isEmpty();
			v.removeAllElements();
			if ( hasValue && q != null && q.length() > 0 )
				v.addElement(q);
		}
		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}

	String join(String[] vals)
	{
		StringBuffer buf = new StringBuffer(vals[0]);
		for ( int i = 1; i < vals.length; i++ )
			buf.append(separator).append(vals[i]);
		return buf.toString();
	}
}

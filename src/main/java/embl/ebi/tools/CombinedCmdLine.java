package embl.ebi.tools;

/**
 *	Options and name-value properties combined on one command line, e.g.
 *	<code>-NSurl file:ns.ior -alf AppLabFactory module text appName sort -nodebug</code>.
 *	A property is a name followed by its value; the name is matched exactly
 *	as given, with or without its dash ("-NSurl", "user"). Options
 *	(see BaseCmdLine) may stand anywhere between the pairs, as long as none
 *	stands just after a property name.
 */
public class CombinedCmdLine extends BaseCmdLine
{
	public CombinedCmdLine(String[] args, boolean properties)
	{
		super(args, properties);
	}

	/**
	 *	Returns the argument following the first one equal to name, or null
	 *	when name is absent or is the last argument.
	 */
	public String getParam(String name)
	{
		for ( int i = 0; i < args.length - 1; i++ )
			if ( args[i].equals(name) )
				return args[i + 1];
		return null;
	}
}

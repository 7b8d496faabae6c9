package embl.ebi.tools;

import java.util.Vector;

/**
 *	The command-line arguments split into options and parameters.
 *	<ul>
 *	<li>An option is any argument starting with a dash ("-h", "-p", "-nodebug").
 *	<li>Without the properties flag (<code>BaseCmdLine(args)</code>) the
 *	    parameters are the arguments that do not start with a dash, e.g. the
 *	    list files of <code>Server -h a.list b.list</code>.
 *	<li>With the flag true the arguments are options mixed with name-value
 *	    properties (see CombinedCmdLine) and the parameters are all the
 *	    arguments, options included, in their order, so that they can be
 *	    passed on whole to a client: <code>-NSurl file:ns.ior -alf AppLabFactory -p</code>
 *	    has the option "-p" and the params of all five arguments.
 *	</ul>
 *	hasOption(x) tells whether x is among the options, hasParam(x) whether
 *	x is among the parameters.
 */
public class BaseCmdLine
{
	public String[] params;
	protected String[] args;
	protected Vector options = new Vector();

	public BaseCmdLine(String[] args)
	{
		this(args, false);
	}

	/**
	 *	@param properties true when the arguments hold name-value properties,
	 *		which keeps every argument among the parameters
	 */
	public BaseCmdLine(String[] args, boolean properties)
	{
		this.args = (args == null ? new String[0] : args);
		Vector p = new Vector();
		for ( int i = 0; i < this.args.length; i++ )
		{
			if ( this.args[i].startsWith("-") )
				options.addElement(this.args[i]);
			if ( properties || ! this.args[i].startsWith("-") )
				p.addElement(this.args[i]);
		}
		params = new String[p.size()];
		p.copyInto(params);
	}

	public boolean hasOption(String name)
	{
		return options.contains(name);
	}

	public boolean hasParam(String name)
	{
		for ( int i = 0; i < params.length; i++ )
			if ( params[i].equals(name) )
				return true;
		return false;
	}
}

package embl.ebi.AppLabServer;

import embl.ebi.AppLabShare.AnalysisDef;
import embl.ebi.AppLabShare.PropertiesBag;
import embl.ebi.AppLabShare.StdParamDef;
import embl.ebi.tools.Log;
import embl.ebi.tools.SubstitutorParamAccessor;
import embl.ebi.utils.UUtils;

import java.util.Hashtable;
import java.util.Vector;

/**
 *	A parameter with values: each value is written after the qualifier
 *	(see taggedArg), or through the "method" template.
 */
public class StdParameter extends Parameter
{
	public StdParameter()
	{
	}

	public StdParameter(StdParamDef paramDef, AnalysisDef app, Log log)
	{
		super(paramDef, app, log);
	}

	/**
	 *	Writes the values, or with "envar" sets the first one as the launcher
	 *	property named by the qualifier. The default is used when no value is
	 *	given and the parameter is "send_defaults" or "nodisplay".
	 */
	public String[] createArg(Hashtable allValues, Launcher l, boolean sendToLauncher, PropertiesBag options) throws SingleParamException
	{
		boolean useDefaults = paramDef.is("send_defaults") || paramDef.is("nodisplay");
		String[] values = getValue(allValues, useDefaults, options);
		boolean byMethod = ! UUtils.isEmpty(paramDef.get("method"));
		String[] cmdargs = values;
		if ( byMethod )
			cmdargs = createArgByMethod(new SubstitutorParamAccessor(paramDef.id, paramDef.get("qualifier"), values));

		if ( paramDef.is("envar") )
		{
			if ( cmdargs.length > 0 )
				l.setProperty(paramDef.get("qualifier"), cmdargs[0]);
		}
		else
		if ( sendToLauncher )
		{
			for ( int i = 0; i < cmdargs.length; i++ )
			{
				if ( byMethod )
					l.msgln(cmdargs[i]);
				else
					taggedArg(paramDef.get("qualifier"), cmdargs[i], l);
			}
		}
		return cmdargs;
	}

	/**
	 *	The non-empty values given for the parameter (a String or a String[]),
	 *	else its default when useDefaults, each validated. A mandatory
	 *	parameter left without a value fails.
	 */
	public String[] getValue(Hashtable allValues, boolean useDefaults, PropertiesBag options) throws SingleParamException
	{
		Object obj = allValues.get(paramDef.id);
		String[] given;
		boolean fromDflt = false;
		if ( obj instanceof String[] )
			given = (String[]) obj;
		else
		if ( obj != null )
			given = new String[] { obj.toString() };
		else
		if ( useDefaults && ! UUtils.isEmpty(paramDef.dflt) )
		{
			given = new String[] { paramDef.dflt };
			fromDflt = true;
		}
		else
			given = new String[0];

		Vector v = new Vector();
		for ( int i = 0; i < given.length; i++ )
			if ( ! UUtils.isEmpty(given[i]) )
				v.addElement(given[i]);
		String[] values = new String[v.size()];
		v.copyInto(values);

		if ( values.length == 0 && paramDef.is("mandatory") )
			validate(allValues, "", -1, false, options);
		for ( int i = 0; i < values.length; i++ )
			validate(allValues, values[i], fromDflt ? -1 : i, fromDflt, options);
		return values;
	}
}

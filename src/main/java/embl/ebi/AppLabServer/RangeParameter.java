package embl.ebi.AppLabServer;

import embl.ebi.AppLabShare.ALUtils;
import embl.ebi.AppLabShare.AnalysisDef;
import embl.ebi.AppLabShare.PropertiesBag;
import embl.ebi.AppLabShare.StdParamDef;
import embl.ebi.tools.Log;
import embl.ebi.tools.Printf;
import embl.ebi.tools.PrintfConversion;

import java.util.Hashtable;

/**
 *	Parameter with optional minimum and maximum definition.
 */
public class RangeParameter extends StdParameter
{
	/**
	 *	Constructor pass arguments to base StdParameter.
	 */
	public RangeParameter(StdParamDef paramDef, AnalysisDef app, Log log)
	{
		super(paramDef, app, log);
	}

	/**
	 *	Checks the value against the optional minimum and maximum.
	 *	@param values All parameter values
	 *	@param tValue value to validate
	 *	@param idx index in case of multi-valued parameter, <0 if single-valued
	 *	@param fromDflt whether the value came from default settings 
	 *	@param options container for some useful additional information
	 *	@throws SingleParamException
	 */
	public void validate(Hashtable values, Object tValue, int idx, boolean fromDflt, PropertiesBag options) throws SingleParamException
	{
		String value = (String) tValue;
		// The base checks run first (mandatory and conditions), so the range is tested only on
		// values that already passed them.
		super.validate(values, value, idx, fromDflt, options);

		// Default values are never checked against min or max.
		boolean checkMinimum = paramDef.exists("min") && !fromDflt;
		boolean checkMaximum = paramDef.exists("max") && !fromDflt;

		double curr=0;

		// With a printf format the value is converted through it before parsing; otherwise it is
		// parsed directly. Parsing happens even when no bound will be checked.
		PrintfConversion conv = Printf.getConversion(paramDef.get("format"));
		if ( conv == null )
		{
			curr = ALUtils.toDouble(value);
		}
		else
		{
			// attempt to create double from value according to the format
			String currStr = Printf.convert(conv, value); 
			curr = ALUtils.toDouble(currStr);
		}

		// Bounds are enforced on every given value, single- or multi-valued.
		if ( ! fromDflt )
		{
			// minimum exists?
			if ( checkMinimum )
			{
				// Both bounds are inclusive. With min "1" and max "10", both 1 and 10 pass and 0.5
				// fails.
				double min = ALUtils.toDouble(paramDef.get("min"));
				if ( curr < min )
					throw new SingleParamException(paramDef.id, 
						errHeader() + "Value " + curr + " is smaller than " + min + ".");
			}
			// maximum exists?
			if ( checkMaximum )
			{
				double max = ALUtils.toDouble(paramDef.get("max"));
				if ( curr > max )
					throw new SingleParamException(paramDef.id, 
						errHeader() + "Value " + curr + " is greater than " + max + ".");
			}
		}
	}
}

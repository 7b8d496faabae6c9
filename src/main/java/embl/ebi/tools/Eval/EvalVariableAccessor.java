package embl.ebi.tools.Eval;

import java.util.Hashtable;

/**
 *	The values of the variables of an expression: the parameter values
 *	(each a String or a String[], of which the first value counts), over
 *	which the current values set here take precedence. A variable with no
 *	value is "".
 */
public class EvalVariableAccessor
{
	Hashtable values;
	Hashtable current = new Hashtable();

	public EvalVariableAccessor(Hashtable values)
	{
		this.values = values;
	}

	/**
	 *	Sets the value of paramId for this evaluation only (the table given
	 *	to the constructor is not changed).
	 */
	public void setCurrentValue(String paramId, String value)
	{
		current.put(paramId, value == null ? "" : value);
	}

	String getValue(String id)
	{
		Object v = current.get(id);
		if ( v == null && values != null )
			v = values.get(id);
		if ( v instanceof String[] )
			v = ((String[]) v).length > 0 ? ((String[]) v)[0] : null;
		return v instanceof String ? (String) v : "";
	}
}

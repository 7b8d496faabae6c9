package embl.ebi.tools;

import java.util.Hashtable;

/**
 *	A table of parameters, each with its qualifier and its values.
 */
public class SubstitutorParamAccessor implements ParameterAccessor
{
	Hashtable values = new Hashtable();
	Hashtable qualifiers = new Hashtable();

	public SubstitutorParamAccessor()
	{
	}

	public SubstitutorParamAccessor(String paramId, String qualifier, String[] values)
	{
		add(paramId, qualifier, values);
	}

	/**
	 *	Sets (or replaces) the qualifier and values of a parameter.
	 */
	public void add(String paramId, String qualifier, String[] values)
	{
		this.values.put(paramId, values);
		qualifiers.put(paramId, qualifier == null ? "" : qualifier);
	}

	public int getCount(String paramId)
	{
		String[] v = (String[]) values.get(paramId);
		return v == null ? 0 : v.length;
	}

	public String getValue(String paramId, int index)
	{
		return ((String[]) values.get(paramId))[index];
	}

	public String getQualifier(String paramId)
	{
		return (String) qualifiers.get(paramId);
	}
}

package embl.ebi.tools;

/**
 *	Gives a Substitutor the values and the qualifier of each parameter.
 */
public interface ParameterAccessor
{
	/** the number of values of paramId, 0 when it has none */
	int getCount(String paramId);

	/** value number index of paramId */
	String getValue(String paramId, int index);

	/** the qualifier of paramId, null or "" when it has none */
	String getQualifier(String paramId);
}

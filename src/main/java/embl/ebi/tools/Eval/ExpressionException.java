package embl.ebi.tools.Eval;

/**
 *	A malformed boolean expression.
 */
public class ExpressionException extends Exception
{
	/** what is wrong, and where */
	public String reason;

	public ExpressionException(String reason)
	{
		super(reason);
		this.reason = reason;
	}
}

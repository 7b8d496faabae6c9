package embl.ebi.tools.Eval;

/**
 *	A parsed expression: a literal, a variable, a comparison, or a
 *	!, && or || of expressions. It is evaluated when asked, with the values
 *	the variable accessor has then.
 */
public class Expr
{
	/** "||", "&&", "!", a comparison operator, or null for a literal or variable */
	String op;
	Expr a;
	Expr b;
	/** the literal text, or the variable name */
	String text;
	/** the variables, null for a literal */
	EvalVariableAccessor vars;

	Expr(String op, Expr a, Expr b)
	{
		this.op = op;
		this.a = a;
		this.b = b;
	}

	Expr(String text, EvalVariableAccessor vars)
	{
		this.text = text;
		this.vars = vars;
	}

	/**
	 *	The truth of the expression. A value alone is true unless it is empty
	 *	or one of false, no, off, 0. Comparisons are numeric when both sides
	 *	are numbers, otherwise they compare the strings.
	 */
	public boolean is()
	{
		if ( op == null )
		{
			String v = value().trim().toLowerCase();
			return ! (v.length() == 0 || v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0"));
		}
		if ( op.equals("||") )
			return a.is() || b.is();
		if ( op.equals("&&") )
			return a.is() && b.is();
		if ( op.equals("!") )
			return ! a.is();

		String x = a.value();
		String y = b.value();
		int c;
		if ( isNumber(x) && isNumber(y) )
		{
			double dx = Double.parseDouble(x.trim());
			double dy = Double.parseDouble(y.trim());
			c = dx < dy ? -1 : (dx > dy ? 1 : 0);
		}
		else
			c = x.compareTo(y);

		if ( op.equals("==") ) return c == 0;
		if ( op.equals("!=") ) return c != 0;
		if ( op.equals("<") ) return c < 0;
		if ( op.equals("<=") ) return c <= 0;
		if ( op.equals(">") ) return c > 0;
		return c >= 0;
	}

	/**
	 *	The value as text; a logical or comparison gives "true" or "false".
	 */
	String value()
	{
		if ( op != null )
			return String.valueOf(is());
		return vars == null ? text : vars.getValue(text);
	}

	static boolean isNumber(String s)
	{
		return s.trim().matches(Parser.NUMBER);
	}
}

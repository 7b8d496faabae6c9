package embl.ebi.tools.Eval;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *	Parses boolean expressions over parameter values:
 *	<pre>
 *	expr    := and ( "||" and )*
 *	and     := not ( "&&" not )*
 *	not     := "!" not | compare
 *	compare := operand ( ( "==" | "!=" | "<=" | ">=" | "<" | ">" ) operand )?
 *	operand := "(" expr ")" | 'text' | "text" | number | variable
 *	</pre>
 *	A variable is a parameter id (letters, digits, '_' and '.', not starting
 *	with a digit); numbers may have a sign, a fraction and an exponent.
 *	E.g. <code>seqtype == 'protein' || (gapopen >= 1 && gapopen < 100)</code>.
 */
public class Parser
{
	static final String NUMBER = "[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?";
	static final Pattern NUMBER_START = Pattern.compile(NUMBER);
	static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");
	static final String[] COMPARE = { "==", "!=", "<=", ">=", "<", ">" };

	String s;
	int pos;
	EvalVariableAccessor vars;

	public Parser()
	{
	}

	public Expr parse(String expr, EvalVariableAccessor vars) throws ExpressionException
	{
		this.s = (expr == null ? "" : expr);
		this.pos = 0;
		this.vars = vars;
		Expr e = or();
		skip();
		if ( pos < s.length() )
			throw error("unexpected '" + s.charAt(pos) + "'");
		return e;
	}

	Expr or() throws ExpressionException
	{
		Expr e = and();
		while ( eat("||") )
			e = new Expr("||", e, and());
		return e;
	}

	Expr and() throws ExpressionException
	{
		Expr e = not();
		while ( eat("&&") )
			e = new Expr("&&", e, not());
		return e;
	}

	Expr not() throws ExpressionException
	{
		if ( eat("!") )
			return new Expr("!", not(), null);
		Expr e = operand();
		for ( int i = 0; i < COMPARE.length; i++ )
			if ( eat(COMPARE[i]) )
				return new Expr(COMPARE[i], e, operand());
		return e;
	}

	Expr operand() throws ExpressionException
	{
		skip();
		if ( pos >= s.length() )
			throw error("missing operand");
		char c = s.charAt(pos);
		if ( c == '(' )
		{
			pos++;
			Expr e = or();
			if ( ! eat(")") )
				throw error("missing ')'");
			return e;
		}
		if ( c == '\'' || c == '"' )
		{
			int end = s.indexOf(c, pos + 1);
			if ( end < 0 )
				throw error("unterminated string");
			Expr e = new Expr(s.substring(pos + 1, end), null);
			pos = end + 1;
			return e;
		}
		Matcher m = NUMBER_START.matcher(s).region(pos, s.length());
		if ( ! m.lookingAt() )
			m = NAME.matcher(s).region(pos, s.length());
		if ( ! m.lookingAt() )
			throw error("unexpected '" + c + "'");
		pos = m.end();
		return new Expr(m.group(), Character.isLetter(c) || c == '_' ? vars : null);
	}

	void skip()
	{
		while ( pos < s.length() && Character.isWhitespace(s.charAt(pos)) )
			pos++;
	}

	boolean eat(String token)
	{
		skip();
		if ( ! s.startsWith(token, pos) )
			return false;
		pos += token.length();
		return true;
	}

	ExpressionException error(String what)
	{
		return new ExpressionException(what + " at " + pos + " in: " + s);
	}
}

package embl.ebi.tools;

/**
 *	One slice of a printf format: a conversion (type is its letter, e.g. 'd')
 *	or literal text (type '-', or ' ' when the text is only blanks).
 *	The slice is format.substring(offset, offset + length).
 */
public class PrintfConversion
{
	public char type;
	public int offset;
	public int length;

	/** the flags among "-+ 0#" */
	String flags = "";
	/** the minimum width, 0 when none */
	int width;
	/** the precision, -1 when none */
	int precision = -1;

	boolean isConversion()
	{
		return Printf.TYPES.indexOf(type) >= 0;
	}

	boolean flag(char c)
	{
		return flags.indexOf(c) >= 0;
	}
}

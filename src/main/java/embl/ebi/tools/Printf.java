package embl.ebi.tools;

import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *	A subset of C printf: %d %i %o %x %X %f %e %E %g %G %s %c with the flags
 *	- + space 0 #, a width and a precision (an h, l or L before the letter is
 *	ignored); "%%" is a literal '%'; any other '%' is literal text.
 *	Values come as strings, read as their conversion writes them (hex for
 *	%x, octal for %o, decimal otherwise), so formatting a formatted value
 *	changes nothing; a value that is not a number of that kind is left as it
 *	is, and an empty value gives "".
 */
public class Printf
{
	static final String TYPES = "dioxXeEfgGsc";
	static final Pattern SPEC = Pattern.compile("%([-+ 0#]*)(\\d*)(?:\\.(\\d*))?[hlL]?([" + TYPES + "])");

	/**
	 *	Every slice of the format, literal text and conversions; an empty
	 *	array when the format has no conversion (or is null or "").
	 */
	public static PrintfConversion[] getSlices(String format)
	{
		Vector v = parse(format);
		if ( getConversion(format) == null )
			v.removeAllElements();
		PrintfConversion[] slices = new PrintfConversion[v.size()];
		v.copyInto(slices);
		return slices;
	}

	/**
	 *	The first conversion of the format, or null when there is none.
	 */
	public static PrintfConversion getConversion(String format)
	{
		Vector v = parse(format);
		for ( int i = 0; i < v.size(); i++ )
			if ( ((PrintfConversion) v.elementAt(i)).isConversion() )
				return (PrintfConversion) v.elementAt(i);
		return null;
	}

	/**
	 *	Reads a number from the start of value (blanks skipped) as the
	 *	conversion would (like sscanf) and returns it in decimal: "ff" with
	 *	%x gives "255". A value with no such number is returned as it is.
	 */
	public static String convert(PrintfConversion conv, String value)
	{
		if ( value == null || conv.type == 's' )
			return value;
		Matcher m = Pattern.compile("\\s*(" + number(conv.type) + ")").matcher(value);
		if ( ! m.lookingAt() )
			return value;
		String n = m.group(1);
		try
		{
			if ( conv.type == 'c' )
				return String.valueOf((int) n.charAt(0));
			if ( "dioxX".indexOf(conv.type) >= 0 )
				return String.valueOf(toLong(conv.type, n));
			return String.valueOf(Double.parseDouble(n));
		}
		catch ( NumberFormatException e )
		{
			return value;
		}
	}

	/**
	 *	Formats one value with a format of one conversion.
	 */
	public static String format(String format, String value)
	{
		return format(format, new String[] { value });
	}

	/**
	 *	Formats the values in turn with the conversions of the format;
	 *	missing or null values give "".
	 */
	public static String format(String format, String[] values)
	{
		StringBuffer buf = new StringBuffer();
		Vector v = parse(format);
		int k = 0;
		for ( int i = 0; i < v.size(); i++ )
		{
			PrintfConversion c = (PrintfConversion) v.elementAt(i);
			if ( ! c.isConversion() )
				buf.append(text(format, c));
			else
			{
				String val = k < values.length ? values[k] : null;
				k++;
				if ( val != null && val.length() > 0 )
					buf.append(formatOne(c, val));
			}
		}
		return buf.toString();
	}

	/**
	 *	Splits a full value into one string per conversion, each trimmed.
	 *	A conversion followed by literal text takes the value up to that text;
	 *	followed by another conversion it takes its width in characters, or
	 *	else what its kind reads (e.g. the digits for %d); the last takes the
	 *	rest. Stops (giving fewer values) where the literal text does not match.
	 */
	public static String[] scan(String format, String full)
	{
		Vector out = new Vector();
		Vector v = parse(format);
		int pos = 0;
		for ( int i = 0; full != null && pos < full.length() && i < v.size(); i++ )
		{
			PrintfConversion c = (PrintfConversion) v.elementAt(i);
			if ( ! c.isConversion() )
			{
				if ( ! full.startsWith(text(format, c), pos) )
					break;
				pos += c.length;
				continue;
			}
			PrintfConversion next = (i + 1 < v.size()) ? (PrintfConversion) v.elementAt(i + 1) : null;
			int end;
			if ( next == null )
				end = full.length();
			else if ( ! next.isConversion() )
			{
				int from = pos;
				while ( from < full.length() && Character.isWhitespace(full.charAt(from)) )
					from++;
				end = full.indexOf(text(format, next), from);
				if ( end < 0 )
					end = full.length();
			}
			else if ( c.width > 0 )
				end = Math.min(full.length(), pos + c.width);
			else
			{
				Matcher m = Pattern.compile("\\s*(" + number(c.type) + ")").matcher(full);
				m.region(pos, full.length());
				end = m.lookingAt() ? m.end() : pos;
			}
			out.addElement(full.substring(pos, end).trim());
			pos = end;
		}
		String[] values = new String[out.size()];
		out.copyInto(values);
		return values;
	}

	/**
	 *	All slices of the format in order.
	 */
	static Vector parse(String format)
	{
		Vector v = new Vector();
		if ( format == null )
			return v;
		Matcher m = SPEC.matcher(format);
		int lit = 0;
		int i = 0;
		while ( i < format.length() )
		{
			if ( format.charAt(i) != '%' )
				i++;
			else if ( format.startsWith("%%", i) )
			{
				// the literal keeps the first '%' and skips the second
				literal(format, lit, i + 1, v);
				lit = i = i + 2;
			}
			else if ( m.region(i, format.length()).lookingAt() )
			{
				literal(format, lit, i, v);
				PrintfConversion c = new PrintfConversion();
				c.type = m.group(4).charAt(0);
				c.offset = i;
				c.length = m.end() - i;
				c.flags = m.group(1);
				c.width = m.group(2).length() > 0 ? Integer.parseInt(m.group(2)) : 0;
				if ( m.group(3) != null )
					c.precision = m.group(3).length() > 0 ? Integer.parseInt(m.group(3)) : 0;
				v.addElement(c);
				lit = i = m.end();
			}
			else
				i++;
		}
		literal(format, lit, format.length(), v);
		return v;
	}

	static void literal(String format, int from, int to, Vector v)
	{
		if ( to <= from )
			return;
		PrintfConversion c = new PrintfConversion();
		c.type = format.substring(from, to).trim().length() == 0 ? ' ' : '-';
		c.offset = from;
		c.length = to - from;
		v.addElement(c);
	}

	static String text(String format, PrintfConversion c)
	{
		return format.substring(c.offset, c.offset + c.length);
	}

	/**
	 *	The regular expression of what a conversion reads.
	 */
	static String number(char type)
	{
		if ( type == 'd' || type == 'i' )
			return "[+-]?\\d+";
		if ( type == 'o' )
			return "[+-]?[0-7]+";
		if ( type == 'x' || type == 'X' )
			return "[+-]?(?:0[xX])?[0-9a-fA-F]+";
		if ( type == 'c' )
			return ".";
		if ( type == 's' )
			return "\\S*";
		return "[+-]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][+-]?\\d+)?";
	}

	static long toLong(char type, String n)
	{
		boolean neg = n.startsWith("-");
		if ( neg || n.startsWith("+") )
			n = n.substring(1);
		int radix = 10;
		if ( type == 'o' )
			radix = 8;
		if ( type == 'x' || type == 'X' )
		{
			radix = 16;
			if ( n.toLowerCase().startsWith("0x") )
				n = n.substring(2);
		}
		long l = Long.parseLong(n, radix);
		return neg ? -l : l;
	}

	static String formatOne(PrintfConversion c, String value)
	{
		char t = c.type;
		String sign = "";
		String prefix = "";
		String body;
		boolean numeric = (t != 's' && t != 'c');
		if ( t == 's' )
			body = (c.precision >= 0 && value.length() > c.precision) ? value.substring(0, c.precision) : value;
		else if ( t == 'c' )
			body = value.substring(0, 1);
		else
		{
			String v = value.trim();
			if ( ! v.matches(number(t)) )
				return value;
			if ( "dioxX".indexOf(t) >= 0 )
			{
				long n;
				try
				{
					n = toLong(t, v);
				}
				catch ( NumberFormatException e )
				{
					return value;
				}
				if ( n < 0 && (t == 'd' || t == 'i') )
				{
					sign = "-";
					n = -n;
				}
				body = (t == 'o') ? Long.toOctalString(n)
					: (t == 'd' || t == 'i') ? String.valueOf(n) : Long.toHexString(n);
				if ( c.precision == 0 && n == 0 )
					body = "";
				while ( body.length() < c.precision )
					body = "0" + body;
				if ( c.flag('#') && t == 'o' && ! body.startsWith("0") )
					body = "0" + body;
				if ( c.flag('#') && t != 'o' && n != 0 )
					prefix = "0x";
			}
			else
			{
				double d = Double.parseDouble(v);
				if ( Double.isInfinite(d) )
					return value;
				if ( d < 0 )
				{
					sign = "-";
					d = -d;
				}
				int p = c.precision < 0 ? 6 : c.precision;
				if ( t == 'f' )
					body = String.format(Locale.ROOT, "%." + p + "f", d);
				else if ( t == 'e' || t == 'E' )
					body = String.format(Locale.ROOT, "%." + p + "e", d);
				else
					body = general(d, p, c.flag('#'));
			}
			if ( Character.isUpperCase(t) )
			{
				body = body.toUpperCase();
				prefix = prefix.toUpperCase();
			}
			if ( sign.length() == 0 && "dieEfgG".indexOf(t) >= 0 )
				sign = c.flag('+') ? "+" : c.flag(' ') ? " " : "";
		}
		int pad = c.width - sign.length() - prefix.length() - body.length();
		if ( pad <= 0 )
			return sign + prefix + body;
		if ( c.flag('-') )
			return sign + prefix + body + repeat(' ', pad);
		if ( numeric && c.flag('0') && ! ("dioxX".indexOf(t) >= 0 && c.precision >= 0) )
			return sign + prefix + repeat('0', pad) + body;
		return repeat(' ', pad) + sign + prefix + body;
	}

	/**
	 *	C's %g of a value not below 0: %e or %f by the exponent, trailing
	 *	zeros dropped unless alt.
	 */
	static String general(double d, int p, boolean alt)
	{
		if ( p == 0 )
			p = 1;
		String s = String.format(Locale.ROOT, "%." + (p - 1) + "e", d);
		int x = Integer.parseInt(s.substring(s.indexOf('e') + 1));
		if ( x >= -4 && x < p )
			s = String.format(Locale.ROOT, "%." + (p - 1 - x) + "f", d);
		if ( alt )
			return s;
		int e = s.indexOf('e');
		String mant = e < 0 ? s : s.substring(0, e);
		String exp = e < 0 ? "" : s.substring(e);
		if ( mant.indexOf('.') >= 0 )
		{
			while ( mant.endsWith("0") )
				mant = mant.substring(0, mant.length() - 1);
			if ( mant.endsWith(".") )
				mant = mant.substring(0, mant.length() - 1);
		}
		return mant + exp;
	}

	static String repeat(char c, int n)
	{
		StringBuffer buf = new StringBuffer();
		for ( int i = 0; i < n; i++ )
			buf.append(c);
		return buf.toString();
	}
}

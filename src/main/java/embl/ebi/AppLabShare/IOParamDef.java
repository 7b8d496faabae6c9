package embl.ebi.AppLabShare;

import java.util.Hashtable;

/**
 * A data parameter: an input or output file or stream.
 * iotype: infile 0, stdin 1, outfile 2, stdout 3, stderr 4.
 * ioformat: direct 0 (the data itself), url 1 (a URL or file name), both 2 (either).
 */
public class IOParamDef extends StdParamDef {

    public int ioType;
    public int ioFormat;
    public ResultDef[] results;

    private static Hashtable ioTypes = new Hashtable ();
    private static Hashtable ioFormats = new Hashtable ();
    static {
	ioTypes.put ("infile", new Integer (0));
	ioTypes.put ("stdin", new Integer (1));
	ioTypes.put ("outfile", new Integer (2));
	ioTypes.put ("stdout", new Integer (3));
	ioTypes.put ("stderr", new Integer (4));
	ioFormats.put ("direct", new Integer (0));
	ioFormats.put ("url", new Integer (1));
	ioFormats.put ("both", new Integer (2));
    }

    protected static int checkAndGetIOType (String type) {
	return ALUtils.checkAndGetStr2Int (type, ioTypes);
    }

    protected static int checkAndGetIOFormat (String format) {
	return ALUtils.checkAndGetStr2Int (format, ioFormats);
    }

    public String format (int indent) {
	return new StringBuffer (ALUtils.indent (indent)).append ("[IOParamDef] iotype=")
	    .append (ALUtils.inverseMapping (ioType, ioTypes)).append (" ioformat=")
	    .append (ALUtils.inverseMapping (ioFormat, ioFormats)).append ("\n")
	    .append (super.format (indent)).toString ();
    }
}

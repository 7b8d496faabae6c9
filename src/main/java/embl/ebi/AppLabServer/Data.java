package embl.ebi.AppLabServer;

import embl.ebi.AppLabShare.AnalysisDef;
import embl.ebi.AppLabShare.AppLabException;
import embl.ebi.AppLabShare.IOParamDef;
import embl.ebi.AppLabShare.PropertiesBag;
import embl.ebi.utils.FileUtils;
import embl.ebi.utils.UUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * One input or output file of an IOParameter. Its contents are direct data, a URL or a file
 * name; localizeData turns them into a local file the program can use.
 */
public class Data implements ConstServer {

    protected String uid;
    protected IOParamDef def;
    protected AnalysisDef app;
    protected PropertiesBag options = new PropertiesBag ();

    protected String contents;
    protected URL url;
    protected String file;
    /** The local file, once localized. */
    protected String path;

    public Data (String uid, IOParamDef def, AnalysisDef app) {
	this.uid = uid;
	this.def = def;
	this.app = app;
    }

    /**
     * Adds options given as key, value pairs.
     */
    public void add (Object[] keyValuePairs) {
	options.addProperties (new PropertiesBag (keyValuePairs));
    }

    public void add (PropertiesBag props) {
	options.addProperties (props);
    }

    public void setContents (String data) {
	contents = data;
    }

    public void setContents (URL url) {
	this.url = url;
    }

    public void setContentsAsFile (String fileName) {
	file = fileName;
    }

    /**
     * Direct data is written, and a URL fetched, into a new file in the user's working directory;
     * a named input file must exist. An output gives the path the program will write.
     */
    public String localizeData () throws AppLabException {
	boolean output = (def.ioType != 0 && def.ioType != 1);
	if (file != null) {
	    if (! output && ! new File (file).isFile ())
		throw new AppLabException ("File " + file + " not found.");
	    return path = file;
	}
	if (output)
	    throw new AppLabException ("An output must be a file name.");
	File local = new File (UtilServer.workingPath (options.getStr ("user"), options.getStr ("project")),
			       uid.replace (':', '_') + "_" + UUtils.unique ());
	try {
	    byte[] bytes = (url != null) ? FileUtils.readAll (url.openStream ()) : contents.getBytes ();
	    OutputStream out = new FileOutputStream (local);
	    out.write (bytes);
	    out.close ();
	} catch (IOException e) {
	    throw new AppLabException ("Cannot get " + ((url != null) ? url.toString () : "the data")
				       + ": " + e.getMessage ());
	}
	return path = local.getPath ();
    }
}

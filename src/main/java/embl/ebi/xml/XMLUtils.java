package embl.ebi.xml;

import embl.ebi.utils.GException;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * Static XML helpers.
 */
public class XMLUtils {

    /**
     * A SAX 1 parser (over the JDK's non-validating, namespace-unaware reader) with h as its
     * document and error handler.
     */
    public static Parser makeXMLParser (XMLHandler h) throws GException {
	try {
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    factory.setNamespaceAware (false);
	    factory.setValidating (false);
	    Parser parser = new XMLReaderAdapter (factory.newSAXParser().getXMLReader());
	    parser.setDocumentHandler (h);
	    parser.setErrorHandler (h);
	    return parser;
	} catch (Exception e) {
	    throw new GException (e.toString());
	}
    }

    /** The message, preceded by "Line l, column c: " for parse errors (after the document's id when known). */
    public static String getFormattedError (SAXException e) {
	StringBuffer buf = new StringBuffer();
	if (e instanceof SAXParseException) {
	    SAXParseException pe = (SAXParseException)e;
	    if (pe.getSystemId() != null) buf.append (pe.getSystemId()).append (", ");
	    buf.append ("Line ").append (pe.getLineNumber())
		.append (", column ").append (pe.getColumnNumber()).append (": ");
	}
	return buf.append (e.getMessage()).toString();
    }
}

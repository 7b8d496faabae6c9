package embl.ebi.xml;

import org.xml.sax.HandlerBase;

/**
 * Base of SAX 1 document handlers given to XMLUtils.makeXMLParser. Every callback is a no-op
 * (fatal errors throw), so a subclass overrides only the ones it needs.
 */
public class XMLHandler extends HandlerBase {
}

/*
 * SAX exception for XML parse failures, carrying a message and optionally the exception that
 * caused it.
 */
package svg.parse;

import org.xml.sax.SAXException;

public class XmlParseException extends SAXException {

    public XmlParseException(String message) {
        super(message);
    }

    public XmlParseException(String message, Exception e) {
        super(message, e);
    }

}

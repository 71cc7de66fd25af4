package ca.weblite.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XML utilities.
 */
public class XmlUtil {
    
    /**
     * Parses an XML document.  External DTDs are not fetched.
     * @param is The input stream with the XML.
     * @return The DOM document.
     * @throws IOException
     * @throws SAXException 
     */
    public static Document loadDocument(InputStream is) throws IOException, SAXException{
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return factory.newDocumentBuilder().parse(is);
        } catch (ParserConfigurationException ex){
            throw new IOException(ex);
        }
    }
}

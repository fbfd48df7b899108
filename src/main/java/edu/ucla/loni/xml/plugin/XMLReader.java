package edu.ucla.loni.xml.plugin;

import edu.ucla.loni.textio.TextReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A TextReader that decodes an XML document into metadata holding its
 * elements and attributes.  Text is not copied, and no external DTD is
 * loaded.
 */

public class XMLReader
        extends TextReader
        implements ErrorHandler {

    public XMLReader(XMLReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Every failure, including a parser's fatal error, leaves as an
     * IOException that carries the cause's message.
     */
    public IIOMetadata getTextMetadata() throws IOException {
        final ImageInputStream stream = (ImageInputStream) _input;

        try {
            DocumentBuilderFactory factory =
                    DocumentBuilderFactory.newInstance();
            // No DTD validation is done. The reports that still arrive go to the handlers below,
            // which throw on errors.
            factory.setValidating(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(this);
            // An external DTD, such as the empty one that XMLWriter names,
            // reads as empty.
            builder.setEntityResolver((publicId, systemId) ->
                    new InputSource(new StringReader("")));

            // Adapts the ImageInputStream for the parser; both reads pass on -1 at end of stream.
            // Closing this adapter does not close the ImageInputStream.
            InputStream inputStream = new InputStream() {
                public int read() throws IOException {
                    return stream.read();
                }

                public int read(byte[] b, int off, int len) throws IOException {
                    return stream.read(b, off, len);
                }
            };
            Element documentRoot =
                    builder.parse(inputStream).getDocumentElement();

            // The top node is named by the native format, with the document root as its one child,
            // as XMLMetadata expects.
            IIOMetadataNode root = new IIOMetadataNode("edu_ucla_loni_xml_1.0");
            root.appendChild(copyElement(documentRoot));
            return new XMLMetadata(root);
        } catch (IOException e) {
            // I/O errors pass through unchanged. Anything else, such as a SAXException rethrown by
            // the handlers, is wrapped with its message and cause.
            throw e;
        } catch (Exception e) {
            IOException ioe = new IOException(e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }
    }


    /**
     * Warnings are ignored; errors and fatal errors abort by throwing.
     */
    public void warning(SAXParseException e) {
    }

    public void error(SAXParseException e) throws SAXException {
        // Rethrowing stops the parse at the first error instead of building a partial tree.
        throw e;
    }

    public void fatalError(SAXParseException e) throws SAXException {
        throw e;
    }


    /**
     * Copies an element, its attributes and its child elements, without text.
     *
     * @param element the element to copy.
     *
     * @return the copy.
     */
    static IIOMetadataNode copyElement(Element element) {
        IIOMetadataNode node = new IIOMetadataNode(element.getTagName());

        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Node att = map.item(i);
            // Attributes are copied in NamedNodeMap order, which DOM does not tie to their order
            // in the document.
            node.setAttribute(att.getNodeName(), att.getNodeValue());
        }

        for (Node child = element.getFirstChild(); child != null;
             child = child.getNextSibling()) {
            // Only elements are copied, recursively. Text, comments and processing instructions
            // are dropped, so element content is lost.
            if (child instanceof Element) {
                node.appendChild(copyElement((Element) child));
            }
        }
        return node;
    }
}

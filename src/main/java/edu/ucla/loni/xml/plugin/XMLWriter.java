/*
 * Turns metadata into an XML document and writes it, indented, to the stream held in _output.
 * write takes the metadata's tree in the native format through _getRoot and builds a DOM document
 * whose doctype and root element are named after that tree's single top node. It then copies
 * attributes and child elements into the document, recursing through the tree, and serializes the
 * result through a Transformer. Any failure along this path reaches the caller of write as an
 * IllegalArgumentException, with the underlying exception as its cause.
 */
package edu.ucla.loni.xml.plugin;

import edu.ucla.loni.textio.TextWriter;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * A TextWriter that outputs metadata as a formatted XML document.
 */

public class XMLWriter
        extends TextWriter
        implements ErrorHandler {

    public XMLWriter(XMLWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * The root carries the native format name that _getRoot later passes to getAsTree.
     */
    public IIOMetadata getDefaultTextMetadata() {
        IIOMetadataNode root = new IIOMetadataNode("edu_ucla_loni_xml_1.0");
        return new XMLMetadata(root);
    }

    public void write(IIOMetadata textMetadata) throws IOException {
        if (textMetadata == null) {
            String msg = "Cannot have null textMetadata for encoding.";
            throw new NullPointerException(msg);
        }

        // Any exception in this block is rethrown as an IllegalArgumentException, including the
        // IOException from _writeXmlDocument and a ClassCastException when _output is not an
        // ImageOutputStream.
        try {
            // Add the metadata to the file.
            ImageOutputStream outputStream = (ImageOutputStream) _output;
            // The adapter is handed to _writeXmlDocument as its OutputStream, so the Transformer
            // writes straight into the image output stream.
            OutputStreamAdapter adapter = new OutputStreamAdapter(outputStream);

            Document d = _createXmlDocument(textMetadata);
            // The empty dtdName becomes the DOCTYPE_SYSTEM output property.
            _writeXmlDocument(d, "", adapter);
        } catch (Exception e) {
            String msg = "Unable to construct an XMLHeader from the metadata.";
            IllegalArgumentException iae = new IllegalArgumentException(msg);
            iae.initCause(e);
            throw iae;
        }
    }


    /**
     * Any parser warning, error or fatal error aborts the build with a RuntimeException, because
     * this writer is registered as the builder's error handler.
     */
    public void warning(SAXParseException e) {
        throw new RuntimeException(e);
    }

    public void error(SAXParseException e) {
        throw new RuntimeException(e);
    }

    public void fatalError(SAXParseException e) {
        throw new RuntimeException(e);
    }


    private Document _createXmlDocument(IIOMetadata metadata) {
        if (metadata == null) {
            String msg = "Cannot have null metadata for encoding.";
            throw new NullPointerException(msg);
        }

        try {
            // Create the XML parser and get the dom implementation class.
            DocumentBuilderFactory factory =
                    DocumentBuilderFactory.newInstance();
            // Comments and whitespace-only element content are dropped and no validation is done,
            // so only element structure reaches the builder.
            factory.setValidating(false);
            factory.setIgnoringComments(true);
            factory.setIgnoringElementContentWhitespace(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(this);
            DOMImplementation domEncoder = builder.getDOMImplementation();

            // Create a blank document.
            Node metaRoot = _getRoot(metadata);
            // The doctype, and so the document element, takes the top node's name. For example, a
            // tree whose single child is "study" yields a document rooted at an element named
            // "study".
            String docTypeName = metaRoot.getNodeName();
            DocumentType docType =
                    domEncoder.createDocumentType(docTypeName, null, "");
            Document document =
                    domEncoder.createDocument("", docTypeName, docType);

            Element documentRoot = document.getDocumentElement();
            // Attributes are copied before the children so that the root matches the top metadata
            // node before recursion starts.
            _copyAttributes(metaRoot, documentRoot);
            _addChildrenToDocument(metaRoot, documentRoot, document);

            return document;
        } catch (Exception e) {
            String msg = "Unable to create an XML document for encoding.";
            IllegalArgumentException iae = new IllegalArgumentException(msg);
            iae.initCause(e);
            throw iae;
        }
    }

    private void _writeXmlDocument(Document document, String dtdName,
                                   OutputStream outputStream)
            throws IOException {
        try {
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtdName);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            DOMSource source = new DOMSource(document);
            StreamResult result = new StreamResult(outputStream);
            transformer.transform(source, result);
        } catch (Exception e) {
            IOException ioe = new IOException("Unable to write the XML document.");
            ioe.initCause(e);
            throw ioe;
        }
    }

    private Node _getRoot(IIOMetadata metadata) {
        if (metadata == null) {
            String msg = "Cannot have null metadata.";
            throw new NullPointerException(msg);
        }

        // The tree must have exactly one child. With zero or with two or more children, an
        // IllegalArgumentException is thrown.
        Node tree = metadata.getAsTree("edu_ucla_loni_xml_1.0");
        NodeList children = tree.getChildNodes();
        if (children.getLength() == 1) {
            return children.item(0);
        } else {
            String msg = "Invalid metadata tree structure.";
            throw new IllegalArgumentException(msg);
        }
    }

    private void _copyAttributes(Node sourceNode, Element destNode) {
        if (sourceNode == null) {
            String msg = "Cannot have a null sourceNode.";
            throw new NullPointerException(msg);
        }
        if (destNode == null) {
            String msg = "Cannot have a null destNode.";
            throw new NullPointerException(msg);
        }

        NamedNodeMap map = sourceNode.getAttributes();

        // Each attribute is copied by name and value. A repeated name overwrites the earlier value
        // on destNode.
        for (int i = 0; i < map.getLength(); i++) {
            Node att = map.item(i);
            destNode.setAttribute(att.getNodeName(), att.getNodeValue());
        }

        destNode.normalize();
    }

    private void _addChildrenToDocument(Node sourceParent, Node destParent,
                                        Document document) {
        NodeList children = sourceParent.getChildNodes();

        for (int j = 0; j < children.getLength(); j++) {
            Node child = children.item(j);

            // The node might be a text because of an empty line between elements
            // Try processing the next node instead.
            if (child.getNodeName().equals("#text")) {
                // If text, has children, then must be non-empty line
                // Grab child's first child and continue to process it.
                NodeList nextLevel = child.getChildNodes();
                if (nextLevel.getLength() != 1) {
                    continue;
                }
                child = nextLevel.item(0);
            }

            // Only element names and attributes are copied. Text values are never carried into the
            // document.
            Element element = document.createElement(child.getNodeName());
            _copyAttributes(child, element);
            destParent.appendChild(element);
            destParent.normalize();

            // Recursion goes depth-first, so the output keeps the source order of siblings at
            // every level.
            _addChildrenToDocument(child, element, document);
        }
    }

}

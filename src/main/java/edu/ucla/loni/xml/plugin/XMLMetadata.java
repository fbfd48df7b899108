package edu.ucla.loni.xml.plugin;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Metadata of the XML plug-in.  Its tree, in the format
 * "edu_ucla_loni_xml_1.0", is a top node of that name whose one child is
 * the root element of an XML document, with the elements and attributes of
 * the document beneath it.
 */

public class XMLMetadata extends IIOMetadata {

    /**
     * The top node of the tree.
     */
    private IIOMetadataNode _root;

    /**
     * Creates metadata holding a tree.
     *
     * @param root the top node of the tree.
     */
    public XMLMetadata(IIOMetadataNode root) {
        // false means no standard format is supported. Only the native format is offered, and
        // there are no extra formats.
        super(false, "edu_ucla_loni_xml_1.0",
                XMLMetadataFormat.class.getName(), null, null);
        _root = root;
    }

    public boolean isReadOnly() {
        return false;
    }

    public Node getAsTree(String formatName) {
        // formatName is not checked. The live tree is returned, so changes to it change this
        // metadata.
        return _root;
    }

    /**
     * Adds copies of the child elements of the given top node to the tree.
     */
    public void mergeTree(String formatName, Node root) {
        for (Node child = root.getFirstChild(); child != null;
             child = child.getNextSibling()) {
            if (child instanceof Element) {
                // Children are copied, not moved, so the given tree is left as is. Text is dropped
                // by copyElement.
                _root.appendChild(XMLReader.copyElement((Element) child));
            }
        }
    }

    public void reset() {
        // After reset the tree is an empty top node named by the native format.
        _root = new IIOMetadataNode(nativeMetadataFormatName);
    }
}

package edu.ucla.loni.xml.plugin;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadataFormatImpl;

/**
 * The native metadata format of the XML plug-in.  Its root is named
 * "edu_ucla_loni_xml_1.0" and holds the root element of an XML document;
 * any element may appear beneath it.
 */

public class XMLMetadataFormat extends IIOMetadataFormatImpl {

    /**
     * The one instance of the format.
     */
    private static XMLMetadataFormat _instance = new XMLMetadataFormat();

    /**
     * Creates the format.
     */
    private XMLMetadataFormat() {
        // The root may hold child elements, none of which are declared.
        super("edu_ucla_loni_xml_1.0", CHILD_POLICY_SOME);
    }

    /**
     * Returns the one instance of the format.
     *
     * @return the XML metadata format.
     */
    public static XMLMetadataFormat getInstance() {
        return _instance;
    }

    public boolean canNodeAppear(String elementName,
                                 ImageTypeSpecifier imageType) {
        // Any element name may appear, because the tree mirrors arbitrary XML documents.
        return true;
    }
}

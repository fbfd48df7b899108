/*
 * Describes the XML writer to the text I/O API: its format names and suffixes, the writer class it
 * builds, the one output type it accepts, the matching reader provider and its native metadata
 * format. Each call to createWriterInstance gives a new XMLWriter a reference back to this
 * provider.
 */
package edu.ucla.loni.xml.plugin;

import edu.ucla.loni.textio.TextWriter;
import edu.ucla.loni.textio.spi.TextWriterSpi;

import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * Service provider interface (SPI) for XML writers.
 */

public class XMLWriterSpi extends TextWriterSpi {

    /* XML WRITER SPI DATA _________________________________________________ */

    private static String _vendorName = "Sample Vendor Group";
    private static String _version    = "1.0";

    private static String[] _formatNames   = {"xml", "XML"};
    private static String[] _fileSuffixes  = {"xml", "XML"};
    /**
     * Empty, so no MIME type is offered for this format.
     */
    private static String[] _mimeTypes     = {};    // none supplied


    /* XML WRITER SPI CONSTRUCTOR __________________________________________ */

    /**
     * Creates an XML writerSpi.
     */
    public XMLWriterSpi() {
        // These arguments must follow the order of the TextWriterSpi constructor; the format name
        // here is the same root name that XMLMetadata and XMLMetadataFormat use.
        super(
                _vendorName,
                _version,
                _formatNames,
                _fileSuffixes,
                _mimeTypes,
                XMLWriter.class.getName(),
                new Class[]{ImageOutputStream.class},
                new String[]{XMLReaderSpi.class.getName()},
                "edu_ucla_loni_xml_1.0",
                XMLMetadataFormat.class.getName());
    }


    /* XML WRITER SPI METHODS ______________________________________________ */

    public TextWriter createWriterInstance() {
        return new XMLWriter(this);
    }

    public String getDescription(Locale locale) {
        return "XML writer";
    }
}

package edu.ucla.loni.xml.plugin;

import edu.ucla.loni.textio.TextReader;
import edu.ucla.loni.textio.spi.TextReaderSpi;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Service provider interface (SPI) for XML readers.
 */

public class XMLReaderSpi extends TextReaderSpi {

    /* XML READER WRITER SPI DATA __________________________________________ */

    private static String _vendorName = "Sample Vendor Group";
    private static String _version    = "1.0";

    private static String[] _formatNames   = {"xml", "XML"};
    private static String[] _fileSuffixes  = {"xml", "XML"};
    /**
     * Because this is empty, the superclass stores null, and getMimeTypes returns null.
     */
    private static String[] _mimeTypes     = {};    // none supplied
    private static String _reader;
    private static Class[] _inputTypes;
    private static String[] _writeSpis;

    static {
        // Determine the name of the XMLReader class.
        _reader = XMLReader.class.getName();

        // Determine the input type.
        _inputTypes = new Class[]{ImageInputStream.class};

        // Determine the associated writer SPI name.
        _writeSpis = new String[]{XMLWriterSpi.class.getName()};
    }


    /* XML READER WRITER SPI CONSTRUCTOR ___________________________________ */

    /**
     * Creates an XML readerSpi.
     */
    public XMLReaderSpi() {
        // This format name must equal the one XMLWriter passes to getAsTree.
        super(
                _vendorName,
                _version,
                _formatNames,
                _fileSuffixes,
                _mimeTypes,
                _reader,
                _inputTypes,
                _writeSpis,
                "edu_ucla_loni_xml_1.0",
                XMLMetadataFormat.class.getName());
    }


    /* XML READER WRITER SPI METHODS _______________________________________ */

    public boolean canDecodeInput(Object source) throws IOException {
        if (source == null) {
            String msg = "Cannot have a null source.";
            throw new IllegalArgumentException(msg);
        }

        ImageInputStream stream = null;

        // Check to see if we are dealing with a stream or a file
        if (source instanceof ImageInputStream) {
            stream = (ImageInputStream) source;
        } else if (source instanceof File) {
            try {
                // A file that cannot be opened throws FileNotFoundException, an IOException,
                // rather than returning false.
                stream = new FileImageInputStream((File) source);
            } catch (IllegalArgumentException iae) {
                // Unable to decode the file.
                return false;
            }
        } else
            return false;

        // Read the first five bytes of the file and see if it is "<?xml"
        stream.mark();

        // read may return fewer than five bytes; the rest stay zero and the comparison fails.
        // Leading whitespace or a byte-order mark also fails. mark and reset leave the caller's
        // stream position unchanged.
        // A stream opened here on a File is closed again.
        byte[] header = new byte[5];
        try {
            stream.read(header, 0, header.length);
            stream.reset();
        } finally {
            if (source instanceof File) {
                stream.close();
            }
        }
        String headerText = new String(header);

        return headerText.equals("<?xml");
    }


    public TextReader createReaderInstance() {
        return new XMLReader(this);
    }

    public String[] getTextWriterSpiNames() {
        return _writerSpiNames;
    }

    public String getDescription(Locale locale) {
        return "XML reader";
    }
}

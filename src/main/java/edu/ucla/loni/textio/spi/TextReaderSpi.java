package edu.ucla.loni.textio.spi;

import edu.ucla.loni.textio.TextReader;

import java.io.IOException;

/**
 * Abstract superclass of the service provider interface (SPI)
 * for reading and decoding basic text formats within the
 * text I/O API.  Concrete subclasses are typically associated
 * with a particular file format, and may optionally be associated
 * with a particular non-text I/O subtype.  Of those that are
 * associated with other particular subtypes, some may only read
 * from Files or only from ImageInputStreams.
 *
 * <p>The reader associated with a particular TextReaderSpi is
 * always able to return a list of format names for us in file
 * naming, or MIME types for tagging transmitted data.  Multiple
 * TextReaderSpis may use the same file formats, so care must be
 * taken when selecting a TextReaderSpi.</p>
 *
 * <p>Each TextReaderSpi returns a pointer to its <em>native text
 * metadata</em> format, which is suitable for retrieving text
 * stream and image metadata without any loss of information.
 * TextReaderSpis must also return a string containing the fully
 * qualified name of the corresponding TextReader class.</p>
 *
 * @see    TextReader
 * @see    TextWriterSpi
 */

public abstract class TextReaderSpi extends TextReaderWriterSpi {


    /* TEXT READER DATA ____________________________________________________ */

    /**
     * The Class types that may be used as input for this class.
     */
    protected Class[] _inputTypes;

    /**
     * The fully qualified class names of all associated TextWriterSpi
     * objects (or null), such as "edu.ucla.loni.xml.plugin.XMLWriterSpi".
     */
    protected String[] _writerSpiNames;


    /* CONSTRUCTORS ________________________________________________________ */

    /**
     * Constructor for subclasses to call.  This is used when <em>all</em>
     * of the information normally found in service provider descriptor
     * files is provided.
     *
     * @param   vendorName
     *                the vendor name.
     * @param   version
     *                avendor-specific version identifier as a String.
     * @param   formatNames
     *                an array of Strings, of length 0 or greater,
     *                representing human-readable names.
     * @param   fileSuffixes
     *                an array of Strings, of length 0 or greater, without
     *                leading . characters (e.g., "jpg", not ".jpg").
     * @param   mimeTypes
     *                an array of Strings, of length 0 or greater, without
     *                a type specified, such as "image/jpeg" (e.g., null).
     * @param   readerName
     *                the fully qualified name of the associated TextReader
     *                class.
     * @param   inputTypes
     *                an array of Class objects of length at least 1.
     * @param   writerSpiNames
     *                array of Strings, or null.
     * @param   nativeTextMetadataFormatName
     *                the name of the format as a String, or null.
     * @param   nativeTextMetadataFormatClassName
     *                the name of the class as a String, or null.
     *
     * @throws  IllegalArgumentException
     *                if a specified input type or/and the format name is
     *                null or an empty array.
     */
    protected TextReaderSpi(String vendorName, String version, String[] formatNames,
            String[] fileSuffixes, String[] mimeTypes, String readerName,
            Class[] inputTypes, String[] writerSpiNames,
            String nativeTextMetadataFormatName,
            String nativeTextMetadataFormatClassName) {
        // The superclass runs first, so a missing format name or plug-in class name is reported
        // before a missing input type.
        super(vendorName, version, formatNames, fileSuffixes, mimeTypes,
                readerName, nativeTextMetadataFormatName,
                nativeTextMetadataFormatClassName);
        // An empty array is refused as well as null. This lets getInputTypes clone without a null
        // check and always return at least one Class.
        if ((inputTypes == null) || (inputTypes.length == 0)) {
            // Without at least one input type, no caller could know what setInput accepts.
            String msg = "A Class for reading input data must be supplied.";
            throw new IllegalArgumentException(msg);
        }

        // Records the given array of input types by creating a clone.
        _inputTypes = inputTypes.clone();

        // Records the given array of associated TextWriterSpi names by
        // creating a clone.
        if ((writerSpiNames != null) && (writerSpiNames.length > 0))
            _writerSpiNames = writerSpiNames.clone();
    }


    /* ABSTRACT METHODS ____________________________________________________ */

    /**
     * Returns true if the <code>TextReader</code> implementation
     * associated with this service provider can decode the supplied
     * source object.  This method may return true in situations where
     * a subsequent call to <code>TextReader.setInput</code> followed by an
     * attempt to perform decoding would still fail.  This happens, for
     * instance, when a source stream contains text data that is recognized
     * as being in an appropriate format but that is corrupted in some way.
     * If it is not possible to determine whether the data is in an
     * appropriate format without, in effect, performing the entire decoding
     * process, than it is permissible to determine that a stream can be
     * decoded simply by examining some sort of fixed size header at the
     * beginning of the stream.
     * <p/>
     * It is expected that the decode process will be aborted if and
     * when an <code>IOException</code> occurs.  This implies that
     * <code>canDecodeInput(Object)</code> is <em>not</em> responsible for
     * traversing the entire contents of a file looking for possible
     * corruption.  On the other hand, it implies that
     * <code>canDecodeInput</code> <em>may</em> search an entire stream
     * for some expected sentinel word or term, if it is appropriate for
     * the specific implementation.
     *
     * @param   source
     *                the object (typically an <code>ImageInputStream</code>)
     *                to be decoded.
     *
     * @return  true if the source appears to be decodable.
     *
     * @throws  IOException  if an I/O error occurs while reading the stream.
     * @throws  IllegalArgumentException
     *                if input is null.
     */
    public abstract boolean canDecodeInput(Object source) throws IOException;


    /**
     * Returns an instance of the <code>TextReader</code> associated with
     * this service provider.
     *
     * @return  a <code>TextReader</code> instance.
     */
    public abstract TextReader createReaderInstance();


    /* METHODS _____________________________________________________________ */

    /**
     * Returns an array of <code>Class</code> objects indicating what
     * types of objects may be used as arguments to a reader's
     * <code>setInput</code> method.  For most formats, this method
     * will return an array of length one.
     *
     * @return  an array of Class objects of length at least 1.
     */
    public Class[] getInputTypes() {
        // Each call returns a new copy, so callers cannot change the input types this provider
        // advertises.
        return _inputTypes.clone();
    }


    /**
     * Returns an array of <code>String</code>s of length at least one
     * containing the names of the fully qualified classes of
     * <code>TextWriterSpi</code>s associated with text writer plugins
     * capable of decoding metadata and pixel data associated with the
     * native format created by this reader.
     *
     * @return  an array of Strings, or <code>null</code>.
     */
    public String[] getTextWriterSpiNames() {
        // This is null when the constructor got null or an empty array, so a zero-length array is
        // never returned. Otherwise each call returns its own copy of the names.
        return (_writerSpiNames == null) ? null :
                _writerSpiNames.clone();
    }
}

package edu.ucla.loni.textio.spi;

import edu.ucla.loni.textio.TextWriter;

/**
 * Abstract superclass of the service provider interface (SPI)
 * for writing and encoding basic text formats within the
 * text I/O API.  Concrete subclasses are typically associated
 * with a particular file format, and may optionally be associated
 * with a particular non-text I/O subtype.  Of those that are
 * associated with other particular subtypes, some may only write
 * with Files or only writing ImageOutputStreams.
 * <p>The writer associated with a particular TextWriterSpi is
 * always able to return suffix names for use in file naming, or
 * MIME types for tagging transmitted data.  Multiple
 * TextWriterSpis may use the same file formats, so care must be
 * taken when selecting a TextWriterSpi.  Each TextWriterSpi
 * returns a pointer to its <em>native text metadata</em> format,
 * which is suitable for passing text stream and image metadata
 * with only the loss of precision that is intrinsic in the
 * format.  TextWriterSpis must also return a string containing
 * the fully qualified name of the corresponding TextWriter class.
 *
 * @see    TextReader
 * @see    TextWriter
 * @see    TextReaderSpi
 */

public abstract class TextWriterSpi extends TextReaderWriterSpi {


    /* TEXT WRITER DATA ____________________________________________________ */

    /**
     * The Class types that may be used as output for this class.
     */
    protected Class[] _outputTypes;

    /**
     * The fully qualified class names of all associated TextReaderSpi
     * objects (or null), such as "edu.ucla.loni.xml.plugin.XMLReaderSpi".
     */
    protected String[] _readerSpiNames;


    /* CONSTRUCTORS ________________________________________________________ */

    /**
     * Constructor for subclasses to call.  This is used when <em>all</em>
     * of the information normally found in service provider descriptor files
     * is provided.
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
     * @param   writerName
     *                the fully qualified name of the associated TextWriter
     *                class.
     * @param   outputTypes
     *                an array of Class objects of length at least 1.
     * @param   readerSpiNames
     *                array of Strings, or null.
     * @param   nativeTextMetadataFormatName
     *                the name of the format as a String, or null.
     * @param   nativeTextMetadataFormatClassName
     *                the name of the class as a String, or null.
     *
     * @throws  IllegalArgumentException
     *                if a specified output type or/and the format name is null
     *                or an empty array.
     */
    protected TextWriterSpi(String vendorName, String version, String[] formatNames,
            String[] fileSuffixes, String[] mimeTypes, String writerName,
            Class[] outputTypes, String[] readerSpiNames,
            String nativeTextMetadataFormatName,
            String nativeTextMetadataFormatClassName) {
        // The superclass runs first, so a missing format name or plug-in class name is reported
        // before a missing output type.
        super(vendorName, version, formatNames, fileSuffixes, mimeTypes,
                writerName, nativeTextMetadataFormatName,
                nativeTextMetadataFormatClassName);
        // An empty array is refused as well as null. This lets getOutputTypes clone without a null
        // check and always return at least one Class.
        if ((outputTypes == null) || (outputTypes.length == 0)) {
            String msg = "A Class for writing output data must be supplied.";
            throw new IllegalArgumentException(msg);
        }

        // Records the given array of output types by creating a clone.
        _outputTypes = outputTypes.clone();

        // Records the given array of associated TextReaderSpi names by
        // creating a clone.
        if ((readerSpiNames != null) && (readerSpiNames.length > 0))
            _readerSpiNames = readerSpiNames.clone();
    }


    /* ABSTRACT METHODS ____________________________________________________ */

    /**
     * Returns an instance of the <code>TextWriter</code> associated with
     * this service provider.
     *
     * @return  a <code>TextWriter</code> instance.
     */
    public abstract TextWriter createWriterInstance();


    /* METHODS _____________________________________________________________ */

    /**
     * Returns an array of <code>Class</code> objects indicating what
     * types of objects may be used as arguments to a writer's
     * <code>setOutput</code> method.  For most formats, this method
     * will return an array of length one.
     *
     * @return  an array of Class objects of length at least 1.
     */
    public Class[] getOutputTypes() {
        // Each call returns a new copy, so callers cannot change the output types this provider
        // advertises.
        return _outputTypes.clone();
    }


    /**
     * Returns an array of <code>String</code>s of length at least one
     * containing the names of the fully qualified classes of
     * <code>TextReaderSpi</code>s associated with text reader plugins
     * capable of decoding metadata and pixel data associated with the
     * native format written by this writer.
     *
     * @return  an array of Strings, or <code>null</code>.
     */
    public String[] getTextReaderSpiNames() {
        // This is null when the constructor got null or an empty array, so a zero-length array is
        // never returned. Otherwise each call returns its own copy of the names.
        return (_readerSpiNames == null) ? null :
                _readerSpiNames.clone();
    }
}

package edu.ucla.loni.textio.spi;

import java.lang.reflect.Method;

import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.spi.IIOServiceProvider;

/**
 * An abstract superclass for service provider interfaces (SPIs) that
 * contains methods common to reader/writer SPIs.  For further information
 * about plug-ins and the structure of SPI classes, see the documentation
 * for the Java Image I/O APIs.  Subclasses should not extend this class
 * directly; rather, they should extend <code>TextReaderSpi</code> or
 * <code>TextWriterSpi</code>.
 */


public abstract class TextReaderWriterSpi extends IIOServiceProvider {

    /* TEXT READER WRITER DATA  ____________________________________________ */

    /**
     * The human-readable names of the formats, without any spaces,
     * such as "GZ".
     * Each name must begin with a capital or lowercase letter and
     * contain only letters, digits, and the underscore string.
     */
    protected String[] _formatNames;

    /**
     * The file suffixes for the format, if any, such as "gz"
     * without any "." character.
     */
    protected String[] _fileSuffixes;

    /**
     * All MIME types associated with this format, if any, such as "text/x-gzip".
     */
    protected String[] _mimeTypes;

    /**
     * The fully qualified name of the class of the object that this TextReaderWriterSpi creates,
     * in the form of
     * "<code>edu.ucla.loni.xml.plugin.XMLReader</code>" or
     * "<code>edu.ucla.loni.xml.plugin.XMLWriter</code>", respectively.
     */
    protected String _pluginClassName;

    /**
     * The name of the native text metadata format for the reader or writer.
     * This name is the value that can be passed to the <code>getAsTree</code>
     * method of a <code>IIOMetadata</code> object to get a plug-in-specific
     * view of the metadata contained in that object (i.e., a DOM tree).
     * The same name can be passed to the <code>setFromTree</code> method
     * to set the metadata in an object.
     * If no native text metadata format is supported by the associated
     * plug-in, then this variable will be <code>null</code>.
     */
    protected String _nativeTextMetadataFormatName;

    /**
     * The name of the class (subclass of
     * <code>IIOMetadataFormatImpl</code>) that describes the native
     * text metadata format, or <code>null</code> if no native text
     * metadata format is supported by the corresponding reader or writer.
     */
    protected String _nativeTextMetadataFormatClassName;


    /* CONSTRUCTORS ________________________________________________________ */

    /**
     * Constructor for subclasses to call.  This is used when <em>all</em>
     * of the information normally found in service provider descriptor
     * files is provided.
     *
     * @param   vendorName
     *                the vendor name.
     * @param   version
     *                a vendor-specific version identifier as a String.
     * @param   formatNames
     *                an array of Strings, of length 0 or greater,
     *                representing human-readable names.
     * @param   fileSuffixes
     *                an array of Strings, of length 0 or greater, without
     *                leading . characters (e.g., "jpg", not ".jpg").
     * @param   mimeTypes
     *                an array of Strings, of length 0 or greater, without
     *                a type specified, such as "image/jpeg" (e.g., null).
     * @param   pluginClassName
     *                the fully qualified name of the associated creating class.
     * @param   nativeTextMetadataFormatName
     *                the name of the format as a String, or null.
     * @param   nativeTextMetadataFormatClassName
     *                the name of the class as a String, or null.
     *
     * @throws  IllegalArgumentException
     *                if a specified format name is null.
     */
    protected TextReaderWriterSpi(String vendorName, String version,
            String[] formatNames, String[] fileSuffixes, String[] mimeTypes,
            String pluginClassName, String nativeTextMetadataFormatName,
            String nativeTextMetadataFormatClassName) {
        // IIOServiceProvider rejects a null vendor name or version with IllegalArgumentException
        // before any check below runs.
        super(vendorName, version);
        // An empty array is refused like null, so getFormatNames always returns at least one name.
        if ((formatNames == null) || (formatNames.length == 0)) {
            String msg = "A human-readable format name must be supplied.";
            throw new IllegalArgumentException(msg);
        }

        // Record the given format names by cloning it (without any spaces).
        _formatNames = formatNames.clone();

        // Record the given name of the SPI's associated plug-in.
        if (pluginClassName == null) {
            // This is checked after the format names, so a call missing both reports the format
            // names first.
            String msg = "A Class name must be associated with this SPI.";
            throw new IllegalArgumentException(msg);
        }
        // Kept as a plain name. The class is not loaded or checked here.
        _pluginClassName = pluginClassName;

        // Record the given file suffixes by creating a clone.
        if ((fileSuffixes != null) && (fileSuffixes.length > 0))
            _fileSuffixes = fileSuffixes.clone();

        // Record the given MIME types by creating a clone.
        if ((mimeTypes != null) && (mimeTypes.length > 0))
            _mimeTypes = mimeTypes.clone();

        // Record the native metadata format information.
        _nativeTextMetadataFormatName = nativeTextMetadataFormatName;
        // Both may be null. With a null class name, getNativeTextMetadataFormat fails with
        // IllegalStateException instead of returning null.
        _nativeTextMetadataFormatClassName = nativeTextMetadataFormatClassName;
    }


    /* METHODS _____________________________________________________________ */

    /**
     * Returns an array of Strings with at least one element, describing
     * the formats supported by the reader or writer.
     *
     * @return  an array of human-readable format names as Strings.
     */
    public String[] getFormatNames() {
        // Each call returns a new copy. Changes to it do not reach this provider.
        return _formatNames.clone();
    }


    /**
     * Returns an array of Strings with at least one element,
     * containing the standard file suffixes for the reader or
     * writer, without leading dots ("."), such as "gz".
     *
     * @return  an array of Strings with at least one element,
     *                or <code>null</code> if no file suffixes
     *                are associated with the data this plug-in
     *                produces or consumes, for example it the
     *                case of pure text debugging streams.
     */
    public String[] getFileSuffixes() {
        // Empty arrays were stored as null, so callers see null and never a zero-length array.
        return (_fileSuffixes == null) ? null :
                _fileSuffixes.clone();
    }


    /**
     * Returns an array of Strings with at least one element,
     * containing the MIME types for the reader or writer, such as
     * "text/x-gzip".
     *
     * @return  an array of Strings with at least one element,
     *                or <code>null</code> if no MIME types
     *                are associated with the data this plug-in
     *                produces or consumes, for example it the
     *                case of pure text debugging streams.
     */
    public String[] getMimeTypes() {
        return (_mimeTypes == null) ? null :
                _mimeTypes.clone();
    }


    /**
     * Returns the fully qualified class name of the
     * <code>TextReader</code> or <code>TextWriter</code> associated
     * with this service provider.
     *
     * @return  the name of the class as a String.
     */
    public String getPluginClassName() {
        return _pluginClassName;
    }


    /**
     * Returns the name of the metadata format used by the associated
     * <code>TextReader</code> or <code>TextWriter</code>, in its native
     * mode.  This information may be used to retrieve a compatible
     * <code>IIOMetadata</code> reference via a call to
     * <code>getAsTree</code> or <code>setFromTree</code>.
     * The value will be <code>null</code> if no native format is
     * associated with this plug-in.
     *
     * @return  a <code>String</code> containing the native metadata
     *                format name, or <code>null</code>.
     *
     * @see     getPluginClassName
     * @see     getNativeTextMetadataFormat
     */
    public String getNativeTextMetadataFormatName() {
        return _nativeTextMetadataFormatName;
    }


    /**
     * Returns an <code>IIOMetadataFormat</code> object describing
     * the native text metadata format used by the associated
     * <code>TextReader</code> or <code>TextWriter</code>, obtained
     * through the static <code>getInstance</code> method of the
     * native text metadata format class.
     *
     * @return  an <code>IIOMetadataFormat</code> object.
     *
     * @throws  IllegalStateException
     *                if the metadata format cannot be instantiated.
     *
     * @see     getNativeTextMetadataFormatName
     */
    public IIOMetadataFormat getNativeTextMetadataFormat() {
        // The reflective lookup is repeated on every call. Nothing is cached.
        return _createMetadataFormat(_nativeTextMetadataFormatClassName);
    }


    /**
     * The class is resolved through the system class loader, not the context loader used by the
     * registry, so a format class visible only to another loader fails here. Passing true runs its
     * static initializers.
     */
    private IIOMetadataFormat _createMetadataFormat(String className) {
        try {
            Class metadataFormatClass = Class.forName(className, true,
                    ClassLoader.getSystemClassLoader());
            // getMethod finds only public methods. getInstance must take no arguments and must be
            // static, since it is invoked with a null target.
            Method getInstance =
                    metadataFormatClass.getMethod("getInstance", (Class[])null);

            // We have a static getInstance method; invoke it to get the object.
            return (IIOMetadataFormat) getInstance.invoke(null, (Object[]) null);
        } catch (Exception e) {
        	// Any failure ends here, including a missing class, a missing method or an exception
        	// thrown inside getInstance. The cause is kept for diagnosis.
            String msg = "Unable to create an instance of \"" + className + "\".";
            RuntimeException ex = new IllegalStateException(msg);
            ex.initCause(e);
            throw ex;
        }
    }
}

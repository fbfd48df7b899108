package edu.ucla.loni.textio;

import edu.ucla.loni.textio.spi.TextWriterSpi;

import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;

/**
 * Abstract superclass of the writers of the text I/O API.  A writer is
 * created by its service provider, is given an output (typically an
 * <code>ImageOutputStream</code>) and encodes text metadata into it.
 *
 * @see    TextWriterSpi
 */
public abstract class TextWriter {

    /* TEXT WRITER DATA ____________________________________________________ */

    /**
     * The service provider that created this writer, or null.
     */
    protected TextWriterSpi _originatingProvider;

    /**
     * The output destination, or null if none is set.
     */
    protected Object _output;


    /* CONSTRUCTORS ________________________________________________________ */

    /**
     * Constructs a writer and records its originating service provider.
     *
     * @param   originatingProvider
     *                the service provider that creates this writer, or null.
     */
    protected TextWriter(TextWriterSpi originatingProvider) {
        // Null is accepted, for a writer made without a provider.
        _originatingProvider = originatingProvider;
    }


    /* ABSTRACT METHODS ____________________________________________________ */

    /**
     * Returns text metadata with default values, to be filled and written.
     *
     * @return  an <code>IIOMetadata</code> object.
     */
    public abstract IIOMetadata getDefaultTextMetadata();

    /**
     * Encodes text metadata to the output.
     *
     * @param   textMetadata
     *                the text metadata to write.
     *
     * @throws  IOException  if an error occurs while writing.
     */
    public abstract void write(IIOMetadata textMetadata) throws IOException;


    /* METHODS _____________________________________________________________ */

    /**
     * Sets the output destination.
     *
     * @param   output
     *                the output destination, typically an <code>ImageOutputStream</code>.
     */
    public void setOutput(Object output) {
        // The value is not checked or opened here. Setting a new output replaces the old one
        // without closing it; write decides how the output is used.
        _output = output;
    }
}

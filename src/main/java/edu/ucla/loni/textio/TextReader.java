package edu.ucla.loni.textio;

import edu.ucla.loni.textio.spi.TextReaderSpi;

import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;

/**
 * Abstract superclass of the readers of the text I/O API.  A reader is
 * created by its service provider, is given an input (typically an
 * <code>ImageInputStream</code>) and decodes it into text metadata.
 *
 * @see    TextReaderSpi
 */
public abstract class TextReader {

    /* TEXT READER DATA ____________________________________________________ */

    /**
     * The service provider that created this reader, or null.
     */
    protected TextReaderSpi _originatingProvider;

    /**
     * The input source, or null if none is set.
     */
    protected Object _input;


    /* CONSTRUCTORS ________________________________________________________ */

    /**
     * Constructs a reader and records its originating service provider.
     *
     * @param   originatingProvider
     *                the service provider that creates this reader, or null.
     */
    protected TextReader(TextReaderSpi originatingProvider) {
        // Null is accepted, for a reader made without a provider.
        _originatingProvider = originatingProvider;
    }


    /* ABSTRACT METHODS ____________________________________________________ */

    /**
     * Decodes the input into text metadata.
     *
     * @return  the text metadata of the input.
     *
     * @throws  IOException  if the input cannot be read or decoded.
     */
    public abstract IIOMetadata getTextMetadata() throws IOException;


    /* METHODS _____________________________________________________________ */

    /**
     * Sets the input source to decode.
     *
     * @param   input
     *                the input source, typically an <code>ImageInputStream</code>.
     */
    public void setInput(Object input) {
        // The value is not checked here. Setting a new input replaces the old one without closing
        // it; each reader decides what types it takes when it decodes.
        _input = input;
    }
}

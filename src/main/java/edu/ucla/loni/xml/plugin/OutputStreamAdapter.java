package edu.ucla.loni.xml.plugin;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.stream.ImageOutputStream;

/**
 * An OutputStream that writes to an ImageOutputStream.  Closing the adapter
 * leaves the ImageOutputStream open.
 */

public class OutputStreamAdapter extends OutputStream {

    /**
     * The stream that is written to.
     */
    private ImageOutputStream _stream;

    /**
     * Creates an adapter over an ImageOutputStream.
     *
     * @param stream the stream to write to.
     */
    public OutputStreamAdapter(ImageOutputStream stream) {
        _stream = stream;
    }

    public void write(int b) throws IOException {
        // Each write goes straight to the stream, with no buffering in between.
        _stream.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        _stream.write(b, off, len);
    }

    public void flush() throws IOException {
        // close is not overridden, and OutputStream.close does nothing, so the ImageOutputStream
        // stays open for its owner.
        _stream.flush();
    }
}

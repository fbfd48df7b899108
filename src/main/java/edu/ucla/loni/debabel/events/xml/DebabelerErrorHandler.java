package edu.ucla.loni.debabel.events.xml;

import edu.ucla.loni.flow.xml.DecodingException;
import edu.ucla.loni.flow.xml.EncodingException;

import org.xml.sax.ErrorHandler;

/**
 * Handles the errors met while mappings are read from or written to XML:
 * the parser's reports and the mappings that cannot be decoded or encoded.
 */
public interface DebabelerErrorHandler extends ErrorHandler {

  /**
   * Called when a mapping element cannot be decoded.
   *
   * @param e The decoding exception.
   *
   */
  public void decodeError(DecodingException e);

  /**
   * Called when a mapping cannot be encoded.
   *
   * @param e The encoding exception.
   *
   */
  public void encodeError(EncodingException e);
}

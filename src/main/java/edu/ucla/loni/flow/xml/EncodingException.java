package edu.ucla.loni.flow.xml;

/**
 * Thrown when a mapping cannot be encoded to XML.
 */
public class EncodingException extends Exception {

  /**
   * Constructs a new EncodingException.
   *
   * @param message Description of the problem.
   *
   */
  public EncodingException(String message){

    // Passed to DebabelerErrorHandler.encodeError when a mapping cannot be encoded.
    super(message);
  }
}

package edu.ucla.loni.flow.xml;

/**
 * Thrown when a mapping cannot be decoded from XML.
 */
public class DecodingException extends Exception {

  /**
   * Constructs a new DecodingException.
   *
   * @param message Description of the problem.
   *
   */
  public DecodingException(String message){

    // Messages are reported as given, and the tests compare them word for word.
    super(message);
  }
}

package edu.ucla.loni.dataflow.exceptions;

/**
 * Thrown when a mapping for the same source names is already registered.
 */
public class DuplicateMappingException extends Exception {

  /**
   * Constructs a new DuplicateMappingException.
   *
   * @param message Description of the duplicate.
   *
   */
  public DuplicateMappingException(String message){

    // The message lists the source names, and for a translation the receiver names as well.
    super(message);
  }
}

package edu.ucla.loni.dataflow.source;

import java.net.URI;

/**
 * The URIs of one input, with the name of the source that they hold and
 * their group id once these are known.
 */
public class SourceSet {

  //
  // Fields:
  //

  /** The URIs of the input. */
  protected URI[] _uris;

  /** The name of the source, or null if not identified. */
  protected String _sourceName;

  /** The group id, or null if not assigned. */
  protected String _groupId;

  //
  // Constructor:
  //

  /**
   * Constructs a new SourceSet.
   *
   * @param uris The URIs of the input.
   *
   */
  public SourceSet(URI[] uris){

    // The array is kept as given, not copied. Only the first URI is read, both when decoding and
    // when naming output.
    _uris = uris;
  }

  //
  // Methods:
  //

  /**
   * Gets the URIs of the input.
   *
   * @return An array of URIs.
   *
   */
  public URI[] getUris(){

    // This returns the stored array itself.
    return _uris;
  }

  /**
   * Gets the name of the source.
   *
   * @return The source name, or null if not identified.
   *
   */
  public String getSourceName(){

    return _sourceName;
  }

  /**
   * Sets the name of the source.
   *
   * @param sourceName The source name.
   *
   */
  public void setSourceName(String sourceName){

    // SourceTranslator.decoding later looks up the reader format by this name, so it must match an
    // identification tree's source name.
    _sourceName = sourceName;
  }

  /**
   * Gets the group id.
   *
   * @return The group id, or null if not assigned.
   *
   */
  public String getGroupId(){

    return _groupId;
  }

  /**
   * Sets the group id.
   *
   * @param groupId The group id.
   *
   */
  public void setGroupId(String groupId){

    _groupId = groupId;
  }
}

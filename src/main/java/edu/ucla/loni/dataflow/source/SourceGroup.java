package edu.ucla.loni.dataflow.source;

import java.util.Vector;

/**
 * The source sets that share one group id and are translated together.
 */
public class SourceGroup {

  //
  // Fields:
  //

  /** The group id, or null. */
  protected String _groupId;

  /** The source sets, in the order they were added. */
  protected Vector _sourceSets = new Vector();

  //
  // Constructor:
  //

  /**
   * Constructs a new, empty SourceGroup.
   *
   * @param groupId The group id, or null.
   *
   */
  public SourceGroup(String groupId){

    // A null group id is allowed.
    _groupId = groupId;
  }

  //
  // Methods:
  //

  /**
   * Adds a source set to the group.
   *
   * @param sourceSet The source set to add.
   *
   */
  public void addSourceSet(SourceSet sourceSet){

    // Order matters: DefaultTargetEncoder names its output after the first URI of the first set
    // added.
    _sourceSets.add(sourceSet);
  }

  /**
   * Gets the source sets of the group.
   *
   * @return The source sets, in the order they were added.
   *
   */
  public SourceSet[] getSourceSets(){

    // Each call returns a new array, so changing it does not change the group.
    return (SourceSet[])_sourceSets.toArray(new SourceSet[_sourceSets.size()]);
  }
}

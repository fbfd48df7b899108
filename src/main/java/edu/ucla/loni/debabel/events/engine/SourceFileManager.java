package edu.ucla.loni.debabel.events.engine;

import edu.ucla.loni.dataflow.source.SourceSet;

import java.io.File;
import java.net.URI;
import java.util.Vector;

/**
 * Manages the source sets of the input files, in the order they were added.
 */
public class SourceFileManager {

  //
  // Fields:
  //

  /** The source sets, in the order they were added. */
  protected Vector _sourceSets = new Vector();

  //
  // Methods:
  //

  /**
   * Adds a source set for an input file.
   *
   * @param file The input file.
   *
   */
  public void addSourceFile(File file){

    // Each file becomes its own source set with one URI. Adding the same file twice gives two
    // sets.
    _sourceSets.add(new SourceSet(new URI[]{file.toURI()}));
  }

  /**
   * Gets the source sets.
   *
   * @return The source sets, in the order they were added.
   *
   */
  public SourceSet[] getSourceSets(){

    // A new array is made on each call. With no files added, the array has length zero.
    return (SourceSet[])_sourceSets.toArray(new SourceSet[_sourceSets.size()]);
  }
}

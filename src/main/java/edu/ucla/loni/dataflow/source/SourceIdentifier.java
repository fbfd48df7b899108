package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.TreeMappingRegistry;
import edu.ucla.loni.dataflow.identify.SourceIdentification;

/**
 * Holds the shared default registry that every new engine starts from.
 */
public class SourceIdentifier {

  //
  // Fields:
  //

  /** The shared default registry, with an empty source identification. */
  private static TreeMappingRegistry _registry =
    new TreeMappingRegistry(new SourceIdentification());

  //
  // Methods:
  //

  /**
   * Gets the shared default registry.
   *
   * @return The tree mapping registry.
   *
   */
  public static TreeMappingRegistry getRegistry(){

    // Every caller gets the same instance, so a mapping registered through it is seen by everyone
    // who shares it.
    return _registry;
  }
}

package edu.ucla.loni.flow;

import java.util.Map;

/**
 * One step of a mapping's data flow.  A module computes an output value
 * from the data trees of the sources and may name the receiver path that
 * its output goes to.
 */
public abstract class Module {

  //
  // Fields:
  //

  /** Receiver path that the output goes to, or null. */
  protected String _receiverPath;

  //
  // Constructor:
  //

  /**
   * Constructs a new Module.
   *
   * @param receiverPath Receiver path that the output goes to, or null.
   *
   */
  public Module(String receiverPath){

    // Stored as given. Null means the output has no receiver path. A path names an element and
    // attribute, as in provenance@operator.
    _receiverPath = receiverPath;
  }

  //
  // Methods:
  //

  /**
   * Gets the receiver path that the output of this module goes to.
   *
   * @return A path such as <code>root/child@attribute</code>, or null.
   *
   */
  public String getReceiverPath(){

    return _receiverPath;
  }

  /**
   * Gets the output of this module.
   *
   * @param sourceTrees Data trees (org.w3c.dom.Node) keyed by source name.
   *
   * @return The output value, or null if the module has none.
   *
   */
  public abstract String getOutput(Map sourceTrees);
}

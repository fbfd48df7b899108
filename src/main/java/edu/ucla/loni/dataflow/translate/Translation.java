package edu.ucla.loni.dataflow.translate;

import edu.ucla.loni.dataflow.TreeMapping;

/**
 * A mapping from source data to a receiver.  Each module sets its output at
 * its receiver path in the tree of the receiver.
 */
public class Translation extends TreeMapping {

  //
  // Fields:
  //

  /** The receiver of the translation. */
  protected DataTree _receiverDataTree;

  //
  // Constructor:
  //

  /**
   * Constructs a new Translation.
   *
   * @param receiverDataTree The receiver: its source name and format name.
   *
   */
  public Translation(DataTree receiverDataTree){

    // Stored as given. A receiver decoded by DebabelerEngineDecoder carries only a source and a
    // format name; its path and "to" are null.
    _receiverDataTree = receiverDataTree;
  }

  //
  // Methods:
  //

  /**
   * Gets the receiver of the translation.
   *
   * @return The receiver data tree.
   *
   */
  public DataTree getReceiverDataTree(){

    return _receiverDataTree;
  }
}

package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.translate.DataTree;

import org.w3c.dom.Node;

/**
 * Writes the filled receiver tree of a translated group.
 */
public interface TargetEncoder {

  /**
   * Writes a receiver tree.
   *
   * @param receiverDataTree The receiver: its source name and format name.
   * @param receiverTree The filled receiver tree.
   * @param group The group that was translated.
   *
   * @return What was written, such as the paths of the written files.
   *
   * @exception Exception Thrown if the tree cannot be written.
   *
   */
  public String[] encode(DataTree receiverDataTree, Node receiverTree, SourceGroup group)
    throws Exception;
}

package edu.ucla.loni.dataflow;

import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.flow.MacroModule;

import java.util.Vector;

/**
 * A mapping of data trees: the modules that identify, group or translate
 * source data.
 */
public abstract class TreeMapping extends MacroModule {

  //
  // Constructor:
  //

  /**
   * Constructs a new, empty TreeMapping.
   *
   */
  public TreeMapping(){

    // A tree mapping has no receiver path of its own; only its member modules can carry one.
    super(null);
  }

  //
  // Methods:
  //

  /**
   * Gets the source names of this mapping.
   *
   * @return The distinct source names of its data trees.
   *
   */
  public String[] getSourceNames(){

    Vector names = new Vector();
    for(int i=0; i<_modules.size(); i++){

      if(_modules.elementAt(i) instanceof DataTree){

        // Each data tree names exactly one source, so element 0 is its whole list of names.
        String name = ((DataTree)_modules.elementAt(i)).getSourceNames()[0];
        // Names keep the order in which they are first seen, so two trees of one source give one
        // name.
        if(!names.contains(name)){

          names.add(name);
        }
      }
    }

    return (String[])names.toArray(new String[names.size()]);
  }
}

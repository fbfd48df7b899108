package edu.ucla.loni.flow;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

/**
 * A module that holds other modules in order.  Its output is the outputs
 * of its modules joined with <code>_</code>.
 */
public class MacroModule extends Module {

  //
  // Fields:
  //

  /** The modules of this macro, in order. */
  protected Vector _modules = new Vector();

  //
  // Constructor:
  //

  /**
   * Constructs a new, empty MacroModule.
   *
   * @param receiverPath Receiver path that the output goes to, or null.
   *
   */
  public MacroModule(String receiverPath){

    super(receiverPath);
  }

  //
  // Methods:
  //

  /**
   * Adds a module to the end of this macro.
   *
   * @param module The module to add.
   *
   */
  public void addModule(Module module){

    _modules.add(module);
  }

  /**
   * Gets the modules of this macro.
   *
   * @return An enumeration of Module objects, in order.
   *
   */
  public Enumeration getModules(){

    return _modules.elements();
  }

  /**
   * Gets the outputs of the modules joined with <code>_</code>.
   *
   * @param sourceTrees Data trees keyed by source name.
   *
   * @return The joined outputs, or null if any module has no output.
   *
   */
  public String getOutput(Map sourceTrees){

    StringBuffer buffer = new StringBuffer();
    for(int i=0; i<_modules.size(); i++){

      // Modules are asked in order. The first null output ends the loop, and the whole output is
      // null.
      String output = ((Module)_modules.elementAt(i)).getOutput(sourceTrees);
      if(output == null){

        return null;
      }
      if(i > 0){

        // The separator goes only between outputs. For example, "a", "b" and "c" give "a_b_c", and
        // one module gives its output alone.
        buffer.append('_');
      }
      buffer.append(output);
    }

    // With no modules the output is the empty string, not null.
    return buffer.toString();
  }
}

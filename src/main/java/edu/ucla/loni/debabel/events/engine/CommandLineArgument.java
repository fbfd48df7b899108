package edu.ucla.loni.debabel.events.engine;

import edu.ucla.loni.flow.Module;

import java.util.Map;

/**
 * A module whose output is the value of a numbered command line argument.
 * The DebabelerEngine sets the values given with <code>-args</code>.
 */
public class CommandLineArgument extends Module {

  //
  // Fields:
  //

  /** The 1-based number of the argument. */
  protected int _argumentNumber;

  /** The value of the argument, or null if none is given. */
  protected String _argumentValue;

  //
  // Constructor:
  //

  /**
   * Constructs a new CommandLineArgument with no value.
   *
   * @param argumentNumber The 1-based number of the argument.
   * @param receiverPath Receiver path that the value goes to, or null.
   *
   */
  public CommandLineArgument(int argumentNumber, String receiverPath){

    super(receiverPath);
    // The number is stored as given and not checked. The value stays null until setArgumentValue
    // is called.
    _argumentNumber = argumentNumber;
  }

  //
  // Methods:
  //

  /**
   * Gets the number of the argument.
   *
   * @return The 1-based number of the argument.
   *
   */
  public int getArgumentNumber(){

    return _argumentNumber;
  }

  /**
   * Sets the value of the argument.
   *
   * @param value The argument value.
   *
   */
  public void setArgumentValue(String value){

    _argumentValue = value;
  }

  /**
   * Gets the value of the argument.
   *
   * @param sourceTrees Data trees keyed by source name (not used).
   *
   * @return The argument value, or null if none is given.
   *
   */
  public String getOutput(Map sourceTrees){

    // sourceTrees is ignored, so the output depends only on setArgumentValue. A null here makes
    // any MacroModule holding this argument output null too.
    return _argumentValue;
  }

  /**
   * Describes this argument in messages.
   *
   * @return The argument number.
   *
   */
  public String toString(){

    // This text appears inside reported messages, such as "No value for command line argument 1 at
    // ...".
    return "command line argument "+_argumentNumber;
  }
}

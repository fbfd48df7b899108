package edu.ucla.loni.dataflow;

import edu.ucla.loni.dataflow.exceptions.DuplicateMappingException;
import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.dataflow.identify.SourceIdentification;
import edu.ucla.loni.dataflow.translate.Translation;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A registry of tree mappings: one source identification, the group
 * assignments and the translations.
 */
public class TreeMappingRegistry {

  //
  // Fields:
  //

  /** The source identification. */
  protected SourceIdentification _sourceIdentification;

  /** The registered group assignments. */
  protected Vector _groupAssignments = new Vector();

  /** The registered translations. */
  protected Vector _translations = new Vector();

  //
  // Constructor:
  //

  /**
   * Constructs a new TreeMappingRegistry.
   *
   * @param sourceIdentification The source identification.
   *
   */
  public TreeMappingRegistry(SourceIdentification sourceIdentification){

    _sourceIdentification = sourceIdentification;
  }

  //
  // Methods:
  //

  /**
   * Gets the source identification.
   *
   * @return The source identification.
   *
   */
  public SourceIdentification getSourceIdentification(){

    return _sourceIdentification;
  }

  /**
   * Registers a group assignment.
   *
   * @param groupAssignment The group assignment to add.
   *
   * @exception DuplicateMappingException Thrown if a group assignment for the
   *                                      same source names is registered.
   *
   */
  public void registerGroupAssignment(GroupAssignment groupAssignment)
    throws DuplicateMappingException{

    // The duplicate check compares names as sets, so an assignment for {b, a} blocks a later one
    // for {a, b}.
    if(getGroupAssignment(groupAssignment.getSourceNames()) != null){

      String msg = "A group assignment is already registered for "+
                   Arrays.toString(groupAssignment.getSourceNames());
      throw new DuplicateMappingException(msg);
    }
    _groupAssignments.add(groupAssignment);
  }

  /**
   * Unregisters a group assignment.
   *
   * @param groupAssignment The group assignment to remove.
   *
   * @return True if the group assignment was found and removed.
   *
   */
  public boolean unregisterGroupAssignment(GroupAssignment groupAssignment){

    // Removal goes by equals on the assignment object, not by its source names.
    return _groupAssignments.remove(groupAssignment);
  }

  /**
   * Gets the registered group assignments.
   *
   * @return An enumeration of GroupAssignment objects.
   *
   */
  public Enumeration getGroupAssignments(){

    // The enumeration reads the live vector, so a change made during the walk can show in it.
    return _groupAssignments.elements();
  }

  /**
   * Gets the group assignment for the specified source names.
   *
   * @param sourceNames The source names, in any order.
   *
   * @return The group assignment, or null if none is registered.
   *
   */
  public GroupAssignment getGroupAssignment(String[] sourceNames){

    // The first match is returned; when every add goes through registerGroupAssignment there is at
    // most one.
    for(int i=0; i<_groupAssignments.size(); i++){

      GroupAssignment ga = (GroupAssignment)_groupAssignments.elementAt(i);
      if(areEqual(ga.getSourceNames(), sourceNames)){

        return ga;
      }
    }

    return null;
  }

  /**
   * Registers a translation.
   *
   * @param translation The translation to add.
   *
   * @exception DuplicateMappingException Thrown if a translation for the same
   *                                      source and receiver names is
   *                                      registered.
   *
   */
  public void registerTranslation(Translation translation)
    throws DuplicateMappingException{

    // A receiver tree names one source, so a translation is keyed by its source names as a set
    // plus that one receiver name.
    String[] receiverNames = translation.getReceiverDataTree().getSourceNames();
    // This uses the same set comparison as the lookup, so a reordered duplicate is refused too.
    if(getTranslation(translation.getSourceNames(), receiverNames) != null){

      String msg = "A translation is already registered from "+
                   Arrays.toString(translation.getSourceNames())+" to "+
                   Arrays.toString(receiverNames);
      throw new DuplicateMappingException(msg);
    }
    _translations.add(translation);
  }

  /**
   * Unregisters a translation.
   *
   * @param translation The translation to remove.
   *
   * @return True if the translation was found and removed.
   *
   */
  public boolean unregisterTranslation(Translation translation){

    // Removal goes by equals on the translation object, not by its names.
    return _translations.remove(translation);
  }

  /**
   * Gets the registered translations.
   *
   * @return An enumeration of Translation objects.
   *
   */
  public Enumeration getTranslations(){

    return _translations.elements();
  }

  /**
   * Gets the translation for the specified source and receiver names.
   *
   * @param sourceNames The source names, in any order.
   * @param receiverNames The receiver source names, in any order.
   *
   * @return The translation, or null if none is registered.
   *
   */
  public Translation getTranslation(String[] sourceNames, String[] receiverNames){

    for(int i=0; i<_translations.size(); i++){

      Translation t = (Translation)_translations.elementAt(i);
      // Both name lists must match as sets, so a query for {b, a} finds a translation registered
      // for {a, b}.
      if(areEqual(t.getSourceNames(), sourceNames) &&
         areEqual(t.getReceiverDataTree().getSourceNames(), receiverNames)){

        return t;
      }
    }

    return null;
  }

  /**
   * Checks whether two arrays hold the same names.
   *
   * @param names1 The first names.
   * @param names2 The second names.
   *
   * @return True if the arrays hold the same names, in any order.
   *
   */
  public static boolean areEqual(String[] names1, String[] names2){

    // The clones are sorted so that the callers' arrays keep their order. Duplicates count: {a, a}
    // does not equal {a}. A null array or a null name throws.
    String[] sorted1 = names1.clone();
    String[] sorted2 = names2.clone();
    Arrays.sort(sorted1);
    Arrays.sort(sorted2);

    return Arrays.equals(sorted1, sorted2);
  }
}

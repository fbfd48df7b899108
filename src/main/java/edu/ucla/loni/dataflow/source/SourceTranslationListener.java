package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.flow.Module;

import java.net.URI;

/**
 * Listens to the identification, grouping and translation of source data.
 */
public interface SourceTranslationListener {

  /**
   * Called when the identification of all source sets begins.
   *
   */
  public void multipleSourceIdentificationBegun();

  /**
   * Called when a source set is identified.
   *
   * @param sourceName The source name.
   * @param uris The URIs of the source set or group.
   *
   */
  public void sourceIdentified(String sourceName, URI[] uris);

  /**
   * Called when a source set is claimed by a reader but cannot be decoded.
   *
   * @param sourceName The source name.
   * @param e The exception that tells why.
   * @param uris The URIs of the source set or group.
   *
   */
  public void sourceMisidentified(String sourceName, Exception e, URI[] uris);

  /**
   * Called when no source is found for a source set.
   *
   * @param e The exception that tells why.
   * @param uris The URIs of the source set or group.
   *
   */
  public void sourceNotIdentified(Exception e, URI[] uris);

  /**
   * Called when the identification of all source sets ends.
   *
   * @param successNumber The number of successes.
   *
   */
  public void multipleSourceIdentificationEnded(int successNumber);

  /**
   * Called when the grouping of all source sets begins.
   *
   */
  public void multipleGroupAssignmentBegun();

  /**
   * Called when a group id is assigned to a source set.
   *
   * @param groupId The group id.
   * @param uris The URIs of the source set or group.
   *
   */
  public void groupIdAssigned(String groupId, URI[] uris);

  /**
   * Called when no group id can be assigned to a source set.
   *
   * @param e The exception that tells why.
   * @param uris The URIs of the source set or group.
   *
   */
  public void groupIdNotAssigned(Exception e, URI[] uris);

  /**
   * Called when the grouping of all source sets ends.
   *
   * @param successNumber The number of successes.
   *
   */
  public void multipleGroupAssignmentEnded(int successNumber);

  /**
   * Called when the translation of all groups begins.
   *
   */
  public void multipleTranslationBegun();

  /**
   * Called when the groups to translate are formed.
   *
   * @param numberOfGroups The number of groups.
   *
   */
  public void translationGroupsFormed(int numberOfGroups);

  /**
   * Called when the data of a source set is decoded for a translation.
   *
   * @param sourceName The source name.
   * @param uris The URIs of the source set or group.
   *
   */
  public void sourceDataLoaded(String sourceName, URI[] uris);

  /**
   * Called when the data of a source set cannot be decoded for a translation.
   *
   * @param e The exception that tells why.
   * @param sourceName The source name.
   * @param uris The URIs of the source set or group.
   *
   */
  public void sourceDataNotLoaded(Exception e, String sourceName, URI[] uris);

  /**
   * Called when the target of a translation is written.
   *
   * @param targetName The receiver source name.
   * @param target What was written.
   *
   */
  public void targetDataWritten(String targetName, String[] target);

  /**
   * Called when the target of a translation cannot be written.
   *
   * @param e The exception that tells why.
   * @param targetName The receiver source name.
   *
   */
  public void targetDataNotWritten(Exception e, String targetName);

  /**
   * Called when a group is translated.
   *
   * @param sourceNames The source names of the group.
   * @param targetNames The target source names.
   *
   */
  public void groupTranslated(String[] sourceNames, String[] targetNames);

  /**
   * Called when a group cannot be translated.
   *
   * @param e The exception that tells why.
   * @param uris The URIs of the source set or group.
   * @param sourceNames The source names of the group.
   * @param targetNames The target source names.
   *
   */
  public void groupNotTranslated(Exception e, URI[] uris, String[] sourceNames, String[] targetNames);

  /**
   * Called when the translation of all groups ends.
   *
   * @param successNumber The number of successes.
   *
   */
  public void multipleTranslationEnded(int successNumber);

  /**
   * Called before the output of a module is set in the receiver tree.
   *
   * @param module The module.
   *
   */
  public void flowStarted(Module module);

  /**
   * Called after the output of a module is set in the receiver tree.
   *
   * @param module The module.
   *
   */
  public void flowFinished(Module module);
}

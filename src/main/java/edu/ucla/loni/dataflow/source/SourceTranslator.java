package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.TreeMappingRegistry;
import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.textio.TextReader;
import edu.ucla.loni.textio.spi.TIORegistry;
import edu.ucla.loni.textio.spi.TextReaderSpi;
import edu.ucla.loni.textio.spi.TextReaderWriterSpi;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.function.Consumer;

import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * Identifies, groups and translates source sets with the mappings of a
 * registry, and reports each outcome to its listeners.
 */
public class SourceTranslator {

  //
  // Fields:
  //

  /** The registry of the mappings to use. */
  protected TreeMappingRegistry _registry;

  /** The encoder of the receiver trees. */
  protected TargetEncoder _encoder;

  /** The listeners to report to. */
  protected Vector _listeners = new Vector();

  //
  // Constructor:
  //

  /**
   * Constructs a new SourceTranslator.
   *
   * @param registry The registry of the mappings to use.
   * @param encoder The encoder of the receiver trees.
   *
   */
  public SourceTranslator(TreeMappingRegistry registry, TargetEncoder encoder){

    _registry = registry;
    _encoder = encoder;
  }

  //
  // Methods:
  //

  /**
   * Adds a listener.
   *
   * @param listener The listener to report to.
   *
   */
  public void addListener(SourceTranslationListener listener){

    // Duplicates are not checked, so a listener added twice is called twice.
    _listeners.add(listener);
  }

  /**
   * Identifies the source of a source set: the first identification tree
   * whose format has a reader that claims the file and whose path has a
   * value in the decoded data names the source.
   *
   * @param set The source set to identify.
   *
   * @return True if the source was identified.
   *
   */
  public boolean identify(SourceSet set){

    // Only the first URI is examined, and an empty array throws.
    URI[] uris = set.getUris();
    File file = new File(uris[0]);
    // This reason is reported when no tree is given data, including when there are no
    // identification trees at all.
    Exception reason = new Exception("No reader claims the file");
    // Decoded trees are cached by format, so trees that share a format read the file once. A null
    // entry records that no reader claimed the file.
    Map decoded = new HashMap();
    Enumeration trees = _registry.getSourceIdentification().getModules();
    while(trees.hasMoreElements()){

      DataTree tree = (DataTree)trees.nextElement();
      String sourceName = tree.getSourceNames()[0];

      // Find a reader that claims the file and decode it, once for each
      // format ...
      //
      String formatName = tree.getFormatName();
      // containsKey is used rather than get so that a cached null is not retried.
      if(!decoded.containsKey(formatName)){

        TextReaderSpi spi = null;
        try{

          spi = _getReaderSpi(file, formatName);
        }
        catch(IOException e){

          // A failure while examining the file leaves spi null; the reason is kept and the loop
          // moves on to other trees.
          reason = e;
        }
        try{

          decoded.put(formatName, (spi == null) ? null : _decode(file, spi));
        }
        catch(Exception e){

          // A reader claimed the file but could not decode it, so identification stops and later
          // trees are not tried.
          _fire(l -> l.sourceMisidentified(sourceName, e, uris));
          return false;
        }
      }
      Node data = (Node)decoded.get(formatName);
      if(data == null){

        continue;
      }
      // The tree is given only this data, keyed by its own source name. The first tree in module
      // order with a value wins.
      if(tree.getOutput(Collections.singletonMap(sourceName, data)) != null){

        set.setSourceName(sourceName);
        _fire(l -> l.sourceIdentified(sourceName, uris));
        return true;
      }
      // This reason replaces any earlier one, so the report gives the cause for the last tree
      // tried.
      reason = new Exception("No identification path has a value in the data");
    }

    // The lambda needs an effectively final copy of reason.
    Exception e = reason;
    _fire(l -> l.sourceNotIdentified(e, uris));
    return false;
  }

  /**
   * Assigns a group id to a source set with the group assignment of its
   * source.
   *
   * @param sourceName The name of the source of the set, or null.
   * @param set The source set to group.
   *
   * @return True if a group id was assigned.
   *
   */
  public boolean group(String sourceName, SourceSet set){

    URI[] uris = set.getUris();
    try{

      // A null name comes from an unidentified set and is reported like any other failure.
      if(sourceName == null){

        throw new Exception("No source name");
      }
      // The lookup uses the single source name, so an assignment registered for several names
      // never matches here.
      GroupAssignment assignment = _registry.getGroupAssignment(new String[]{sourceName});
      if(assignment == null){

        throw new Exception("No group assignment for source \""+sourceName+"\"");
      }
      Map trees = Collections.singletonMap(sourceName, _decode(set));
      String groupId = assignment.getOutput(trees);
      if(groupId == null){

        // This names the first member module without a value; it runs every module again to find
        // it.
        throw new Exception("No value for "+_getModuleWithoutOutput(assignment, trees));
      }
      set.setGroupId(groupId);
      _fire(l -> l.groupIdAssigned(groupId, uris));
      return true;
    }
    catch(Exception e){

      // Every exception, decoding errors included, becomes one groupIdNotAssigned event and a
      // false result.
      _fire(l -> l.groupIdNotAssigned(e, uris));
      return false;
    }
  }

  /**
   * Identifies and groups a source set.
   *
   * @param set The source set.
   *
   * @return -1 if the set was not identified, 0 if it was identified but not
   *         grouped, 1 if it was identified and grouped.
   *
   */
  public int identifyAndGroup(SourceSet set){

    // Grouping is not tried for a set that was not identified.
    if(!identify(set)){

      return -1;
    }

    return group(set.getSourceName(), set) ? 1 : 0;
  }

  /**
   * Translates a group with the translation from the source names of the
   * group to the target names, and writes the result with the encoder.
   *
   * @param group The group to translate.
   * @param targetNames The receiver source names.
   *
   * @return True if the group was translated.
   *
   */
  public boolean translate(SourceGroup group, String[] targetNames){

    // Collect the URIs and the source names of the group ...
    //
    SourceSet[] sets = group.getSourceSets();
    Vector uriList = new Vector();
    Vector nameList = new Vector();
    // URIs keep set order, duplicates included. Names are distinct, in first-seen order, and
    // unidentified sets add none.
    for(int i=0; i<sets.length; i++){

      uriList.addAll(Arrays.asList(sets[i].getUris()));
      String name = sets[i].getSourceName();
      if(name != null && !nameList.contains(name)){

        nameList.add(name);
      }
    }
    URI[] uris = (URI[])uriList.toArray(new URI[uriList.size()]);
    String[] sourceNames = (String[])nameList.toArray(new String[nameList.size()]);

    try{

      // Source names are matched as a set, so the order of the sets in the group does not matter.
      Translation translation = _registry.getTranslation(sourceNames, targetNames);
      if(translation == null){

        String msg = "No translation from "+Arrays.toString(sourceNames)+" to "+
                     Arrays.toString(targetNames);
        throw new Exception(msg);
      }

      // Decode the data of each set ...
      //
      Map trees = new HashMap();
      // Trees are keyed by source name, so when two sets share a source only the last one's tree
      // stays.
      for(int i=0; i<sets.length; i++){

        String name = sets[i].getSourceName();
        URI[] setUris = sets[i].getUris();
        try{

          trees.put(name, _decode(sets[i]));
          _fire(l -> l.sourceDataLoaded(name, setUris));
        }
        catch(Exception e){

          _fire(l -> l.sourceDataNotLoaded(e, name, setUris));
          // This is rethrown so the outer catch also reports groupNotTranslated, after the set's
          // own event.
          throw e;
        }
      }

      // Fill the receiver tree with the output of each module ...
      //
      DataTree receiver = translation.getReceiverDataTree();
      // Receiver paths are resolved among the children of this root, which is named after the
      // receiver format.
      Node receiverTree = new IIOMetadataNode(receiver.getFormatName());
      Enumeration modules = translation.getModules();
      while(modules.hasMoreElements()){

        Module module = (Module)modules.nextElement();
        // A module without a receiver path adds nothing to the receiver and gets no flow events.
        if(module.getReceiverPath() == null){

          continue;
        }
        _fire(l -> l.flowStarted(module));
        String output = module.getOutput(trees);
        // One missing value aborts the whole group, and nothing is written.
        if(output == null){

          throw new Exception("No value for "+module+" at "+module.getReceiverPath());
        }
        // Modules that share a path overwrite each other, so the later module's value wins.
        DataTree.setValue(receiverTree, module.getReceiverPath(), output);
        _fire(l -> l.flowFinished(module));
      }

      // Write the receiver tree ...
      //
      String receiverName = receiver.getSourceNames()[0];
      String[] target;
      try{

        target = _encoder.encode(receiver, receiverTree, group);
      }
      catch(Exception e){

        _fire(l -> l.targetDataNotWritten(e, receiverName));
        // This is rethrown so the group is also reported as not translated.
        throw e;
      }
      _fire(l -> l.targetDataWritten(receiverName, target));
      // The write is reported before the group is reported as translated.
      _fire(l -> l.groupTranslated(sourceNames, targetNames));
      return true;
    }
    catch(Exception e){

      // The report carries the group's URIs and the names as collected; sourceNames is empty if no
      // set was identified.
      _fire(l -> l.groupNotTranslated(e, uris, sourceNames, targetNames));
      return false;
    }
  }

  /**
   * Gets the text reader or writer providers of a format.
   *
   * @param category TextReaderSpi or TextWriterSpi.
   * @param formatName The format name.
   *
   * @return A vector of the providers whose format names hold the format.
   *
   */
  protected static Vector _getProviders(Class category, String formatName){

    Vector providers = new Vector();
    Iterator iter = TIORegistry.getInstance().getServiceProviders(category, true);
    while(iter.hasNext()){

      TextReaderWriterSpi spi = (TextReaderWriterSpi)iter.next();
      // Format names must match exactly, case included.
      if(Arrays.asList(spi.getFormatNames()).contains(formatName)){

        providers.add(spi);
      }
    }

    return providers;
  }

  /**
   * Gets the first reader provider of a format that claims a file.
   *
   * @param file The file to read.
   * @param formatName The format name.
   *
   * @return The reader provider, or null if none claims the file.
   *
   * @exception IOException Thrown if the file cannot be examined.
   *
   */
  protected TextReaderSpi _getReaderSpi(File file, String formatName) throws IOException{

    Vector spis = _getProviders(TextReaderSpi.class, formatName);
    for(int i=0; i<spis.size(); i++){

      TextReaderSpi spi = (TextReaderSpi)spis.elementAt(i);
      // An IOException from canDecodeInput ends the search and reaches the caller.
      if(spi.canDecodeInput(file)){

        return spi;
      }
    }

    return null;
  }

  /**
   * Decodes a file into its data tree.
   *
   * @param file The file to read.
   * @param spi The reader provider to use.
   *
   * @return The data tree in the native format of the reader.
   *
   * @exception IOException Thrown if the file cannot be read or decoded.
   *
   */
  protected Node _decode(File file, TextReaderSpi spi) throws IOException{

    ImageInputStream stream = new FileImageInputStream(file);
    try{

      TextReader reader = spi.createReaderInstance();
      reader.setInput(stream);
      return reader.getTextMetadata().getAsTree(spi.getNativeTextMetadataFormatName());
    }
    finally{

      // The stream is closed even when decoding fails.
      stream.close();
    }
  }

  /**
   * Decodes an identified source set with a reader of the format that
   * identified its source.
   *
   * @param set The source set.
   *
   * @return The data tree of the set.
   *
   * @exception IOException Thrown if no reader claims the file or it cannot
   *                        be decoded.
   *
   */
  protected Node _decode(SourceSet set) throws IOException{

    String formatName = null;
    Enumeration trees = _registry.getSourceIdentification().getModules();
    // The first identification tree with the set's source name supplies the format.
    while(trees.hasMoreElements() && formatName == null){

      DataTree tree = (DataTree)trees.nextElement();
      if(tree.getSourceNames()[0].equals(set.getSourceName())){

        formatName = tree.getFormatName();
      }
    }

    File file = new File(set.getUris()[0]);
    TextReaderSpi spi = _getReaderSpi(file, formatName);
    if(spi == null){

      throw new IOException("No reader for source \""+set.getSourceName()+"\"");
    }

    return _decode(file, spi);
  }

  /**
   * Gets the first module of a macro that has no output.
   *
   * @param macro The macro module.
   * @param trees Data trees keyed by source name.
   *
   * @return The module, or null if every module has an output.
   *
   */
  protected static Module _getModuleWithoutOutput(MacroModule macro, Map trees){

    Enumeration modules = macro.getModules();
    while(modules.hasMoreElements()){

      Module module = (Module)modules.nextElement();
      // Each module is evaluated again on the same trees.
      if(module.getOutput(trees) == null){

        return module;
      }
    }

    return null;
  }

  /**
   * Reports an event to every listener.
   *
   * @param event The callback to make on each listener.
   *
   */
  protected void _fire(Consumer<SourceTranslationListener> event){

    for(int i=0; i<_listeners.size(); i++){

      // If a listener throws, the listeners after it are skipped and the exception goes to the
      // caller of _fire.
      event.accept((SourceTranslationListener)_listeners.elementAt(i));
    }
  }
}

package edu.ucla.loni.debabel.events.engine;

import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.dataflow.TreeMappingRegistry;
import edu.ucla.loni.dataflow.exceptions.DuplicateMappingException;
import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.dataflow.identify.SourceIdentification;
import edu.ucla.loni.dataflow.source.DefaultTargetEncoder;
import edu.ucla.loni.dataflow.source.SourceGroup;
import edu.ucla.loni.dataflow.source.SourceIdentifier;
import edu.ucla.loni.dataflow.source.SourceSet;
import edu.ucla.loni.dataflow.source.SourceTranslationListener;
import edu.ucla.loni.dataflow.source.SourceTranslator;
import edu.ucla.loni.dataflow.source.TargetEncoder;
import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.debabel.events.xml.DebabelerEngineDecoder;
import edu.ucla.loni.debabel.events.xml.DebabelerErrorHandler;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.xml.DecodingException;
import edu.ucla.loni.flow.xml.EncodingException;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.xml.sax.SAXParseException;

/**
 * The DebabelerEngine class manages a SourceTranslator.  In addition,
 * the DebabelerEngine provides methods to register TreeMapping objects and
 * to create input SourceSet objects.
 * <P>
 * The DebabelerEngine can be run from the command line.  For example:
 * <P>
 * <code>
 * java -jar &lt;jar&gt; -input file.i -target NAME
 * </code>
 * The above command will create a DebabelerEngine to translate <code>file.i</code>
 * into the target source <code>NAME</code>.
 *
 */
public class DebabelerEngine implements SourceTranslationListener,
                                        DebabelerErrorHandler {

  //
  // Fields:
  //

  /** Name of the XML file for registering default mappings. */
  public static String MAPPINGS_FILE = "mappings.xml";

  /** Command line argument option for input filenames. */
  protected static String INPUT = "-input";

  /** Command line argument option for input filenames description. */
  protected static String INPUT_DESC = "Input files and/or directories";

  /** Command line argument option for command line argument values. */
  protected static String ARGS = "-args";

  /** Command line argument option for command line argument values description. */
  protected static String ARGS_DESC = "Command line arguments";

  /** Command line argument option for output source names. */
  protected static String TARGET = "-target";

  /** Command line argument option for output source names description. */
  protected static String TARGET_DESC = "Output source names";

  /** Command line argument option for suppressing verbose messages. */
  protected static String VERBOSE = "-suppress";

  /** Command line argument option for suppressing verbose messages description. */
  protected static String VERBOSE_DESC = "Use to suppress verbose messages";

  /** Command line argument for recursively searching input directories. */
  protected static String RECURSIVE = "-recursive";

  /** Command line argument for recursively searching input directories description. */
  protected static String RECURSIVE_DESC = "Use to recursively search input directories";

  /** Command line argument for specifying a XML mappings file. */
  protected static String MAPPING = "-mapping";

  /** Command line argument for specifying a XML mappings file description. */
  protected static String MAPPING_DESC = "Name of the XML mappings file in the Debabeler jar file";

  /** The source file manager to use. */
  protected SourceFileManager _sourceFileManager;

  /** The tree mapping registry to use. */
  protected TreeMappingRegistry _registry;

  /** The source translator to use. */
  protected SourceTranslator _translator;

  /** The source translation listener. */
  protected SourceTranslationListener _listener;

  /** The target encoder to use. */
  protected TargetEncoder _encoder;

  /** Flag to suppress command line output. */
  protected static boolean _suppressOutput;

  /** Flag to stop the running identification, grouping and translation loops. */
  protected volatile boolean _requestStop = false;

  //
  // Constructor:
  //

  /**
   * Constructs a new DebabelerEngine.
   *
   * @param listener Source translation listener or null.
   *
   */
  public DebabelerEngine(SourceTranslationListener listener){

    this(listener, new DefaultTargetEncoder());
  }

  /**
   * Constructs a new DebabelerEngine.
   *
   * @param listener Source translation listener or null.
   * @param encoder Encoder to use for target byte arrays.
   *
   */
  public DebabelerEngine(SourceTranslationListener listener, TargetEncoder encoder){

    // The protected constructor builds the translator first, so the listener can be attached to it
    // here.
    this(encoder);

    if(listener != null){

      _translator.addListener(listener);
    }
    // _listener is kept so that _setSourceIdentification can attach it again to a replacement
    // translator.
    _listener = listener;
  }

  /**
   * Constructs a new DebabelerEngine.
   *
   * @param encoder Encoder to use for target byte arrays.
   *
   */
  protected DebabelerEngine(TargetEncoder encoder){

    // Create a new, empty manager:
    //
    _sourceFileManager = new SourceFileManager();

    // Get the registry from the source identifier:
    //
    _registry = SourceIdentifier.getRegistry();

    // Create a source translator:
    //
    _encoder = encoder;
    // The encoder is stored in _encoder so a translator rebuilt later uses the same encoder.
    _translator = new SourceTranslator(_registry, encoder);
  }

  //
  // Methods:
  //

  /**
   * Gets the source file manager for this DebabelerEngine.
   *
   * @return A source file manager.
   *
   */
  public SourceFileManager getSourceFileManager(){

    return _sourceFileManager;
  }

  /**
   * Registers the default mappings.
   *
   * @param errorHandler A debabeler error handler.
   *
   */
  public void registerDefaultMappings(DebabelerErrorHandler errorHandler){

    registerDefaultMappings(errorHandler, MAPPINGS_FILE);
  }

  /**
   * Registers the default mappings.
   *
   * @param errorHandler A debabeler error handler.
   * @param mappingsFile Name of the XML mappings file in the Debabeler jar file.
   *
   */
  public void registerDefaultMappings(DebabelerErrorHandler errorHandler, String mappingsFile){

    // Decode the default mappings ...
    //
    DebabelerEngineDecoder decoder = new DebabelerEngineDecoder(errorHandler);
    ClassLoader loader = getClass().getClassLoader();
    InputStream inputStream = loader.getResourceAsStream(mappingsFile);
    // getResourceAsStream returns null when the resource is missing from the class path. This is
    // reported as an argument error, before any mapping is decoded.
    if(inputStream == null){

      String msg = "Unable to read the XML mappings file:  "+mappingsFile;
      throw new IllegalArgumentException(msg);
    }
    TreeMapping[] mappings = decoder.readTreeMappings(inputStream);

    // Loop through the default mappings:
    //
    for(int i=0; i<mappings.length; i++){

      // A SourceIdentification replaces the whole registry and translator, so mappings already
      // registered from this file are carried over by _setSourceIdentification.
      if(mappings[i] instanceof SourceIdentification){

        SourceIdentification mapping = (SourceIdentification)mappings[i];
        _setSourceIdentification(mapping);
      }
      else if(mappings[i] instanceof GroupAssignment){

        GroupAssignment mapping = (GroupAssignment)mappings[i];
        // A failure to register one mapping, such as a DuplicateMappingException, is printed and
        // skipped so the remaining mappings are still registered.
        try{

          _registerGroupAssignment(mapping);
        }
        catch(Exception e){

          e.printStackTrace();
        }
      }
      else if(mappings[i] instanceof Translation){

        Translation mapping = (Translation)mappings[i];
        try{

          _registerTranslation(mapping);
        }
        catch(Exception e){

          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Sets the command line arguments for the DebabelerEngine.
   *
   * @param args An array of string values.
   *
   */
  public void setCommandLineArguments(String[] args){

    // Get all of the mappings ...
    //
    TreeMapping[] mappings = _getTreeMappings();

    // Set the command line arguments in the mappings ...
    //
    for(int j=0; j<args.length; j++){

      for(int i=0; i<mappings.length; i++){

        // Argument numbers are 1-based, so args[0] fills the CommandLineArgument numbered 1. Every
        // mapping is visited for every value, and an argument whose number has no value keeps its
        // current value.
        _setCommandLineArgument(mappings[i], j+1, args[j]);
      }
    }
  }

  /**
   * Identifies all of the source data.
   *
   */
  public void identify(){

    if(_listener != null){

      _listener.multipleSourceIdentificationBegun();
    }

    // Loop through each source set, identifying source data ...
    //
    int successNumber = 0;
    SourceSet[] sets = getSourceFileManager().getSourceSets();
    // The stop flag is checked before each set, so a stop request ends the loop between sets; the
    // set currently running still finishes.
    for(int i=0; i<sets.length && !_requestStop; i++){

      if(_translator.identify(sets[i])){

        successNumber++;
      }
    }

    // Call the listener ...
    //
    if(_listener != null){

      _listener.multipleSourceIdentificationEnded(successNumber);
    }
  }

  /**
   * Groups all of the source data.
   *
   */
  public void group(){

    if(_listener != null){

      _listener.multipleGroupAssignmentBegun();
    }

    // Loop through each source set, assigning group IDs ...
    //
    int successNumber = 0;
    SourceSet[] sets = getSourceFileManager().getSourceSets();
    for(int i=0; i<sets.length && !_requestStop; i++){

      if(_translator.group(sets[i].getSourceName(), sets[i])){

        successNumber++;
      }
    }

    // Call the listener ...
    //
    if(_listener != null){

      _listener.multipleGroupAssignmentEnded(successNumber);
    }
  }

  /**
   * Identifies and groups all of the source data.
   *
   */
  public void identifyAndGroup(){

    if(_listener != null){

      // Both begin events fire before any set is processed, and both end events fire after the
      // loop, even when a stop request cut the loop short.
      _listener.multipleSourceIdentificationBegun();
      _listener.multipleGroupAssignmentBegun();
    }

    // Loop through each source set, identifying source data ...
    //
    int identifySuccessNumber = 0;
    int groupSuccessNumber = 0;
    SourceSet[] sets = getSourceFileManager().getSourceSets();
    for(int i=0; i<sets.length && !_requestStop; i++){

      // A result of 0 counts as identified but not grouped, a positive result counts as both, and
      // a negative result counts as neither.
      int success = _translator.identifyAndGroup(sets[i]);
      if(success == 0){

        identifySuccessNumber++;
      }
      else if(success > 0){

        identifySuccessNumber++;
        groupSuccessNumber++;
      }
    }

    // Call the listener ...
    //
    if(_listener != null){

      _listener.multipleSourceIdentificationEnded(identifySuccessNumber);
      _listener.multipleGroupAssignmentEnded(groupSuccessNumber);
    }
  }

  /**
   * Gets a list of possible target storage source (media) names.
   * This methods loops through the registered Translations looking for
   * unique source (media) names.
   *
   * @return A vector of string arrays.
   *
   */
  public Vector getRegisteredOutputSources(){

    // Loop through the registered translations:
    //
    Vector outputSources = new Vector();
    Enumeration translations = _registry.getTranslations();
    while(translations.hasMoreElements()){

      Translation t = (Translation)translations.nextElement();

      DataTree receiverTree = t.getReceiverDataTree();
      String[] sourceNames = receiverTree.getSourceNames();

      boolean isUnique = true;
      // Source name arrays are compared by content through TreeMappingRegistry.areEqual, so two
      // translations targeting the same names are listed only once.
      for(int i=0; i<outputSources.size(); i++){

        String[] outputSource = (String[])outputSources.elementAt(i);

        if(TreeMappingRegistry.areEqual(sourceNames, outputSource)){

          isUnique = false;
        }
      }

      if(isUnique){

        outputSources.add(sourceNames);
      }
    }

    return outputSources;
  }

  /**
   * Translates all of the source data to the specified target source
   * (media) names.
   *
   * @param targetNames The names of the target (media) sources to create.
   *
   */
  public void translate(String[] targetNames){

    if(_listener != null){

      _listener.multipleTranslationBegun();
    }

    // Loop through each source set, forming groups ...
    //
    int successNumber = 0;
    // A LinkedHashMap keeps groups in the order their first source set appeared, so translation
    // follows input order. Sets with the same group ID, including a null ID, are merged into one
    // group.
    LinkedHashMap groups = new LinkedHashMap();
    SourceSet[] sets = getSourceFileManager().getSourceSets();
    // Grouping ignores the stop flag. Only the translation loop below checks it.
    for(int i=0; i<sets.length; i++){

      String groupId = sets[i].getGroupId();
      if(!groups.containsKey(groupId)){

        SourceGroup newGroup = new SourceGroup(groupId);
        groups.put(groupId, newGroup);
      }
      SourceGroup group = (SourceGroup)groups.get(groupId);
      group.addSourceSet(sets[i]);
    }

    // Call the listener ...
    //
    if(_listener != null){

      _listener.translationGroupsFormed(groups.size());
    }

    // Loop through each group, translating data ...
    //
    Iterator iter = groups.values().iterator();
    while(iter.hasNext()){

      SourceGroup group = (SourceGroup)iter.next();

      // The stop check comes after iter.next(), so stopping skips the fetched group and all groups
      // after it.
      if(_requestStop){

        break;
      }

      if(_translator.translate(group, targetNames)){

        successNumber++;
      }
    }

    // Call the listener ...
    //
    if(_listener != null){

      _listener.multipleTranslationEnded(successNumber);
    }
  }

  /**
   * Requests that the running identification, grouping and translation
   * loops stop.
   *
   */
  public void stopEngine(){

    _requestStop = true;
  }

  /**
   * Clears a previous stop request.
   *
   */
  public void unstopEngine(){

    _requestStop = false;
  }

  /**
   * @see edu.ucla.loni.debabel.events.xml.DebabelerErrorHandler
   *
   */
  public void warning(SAXParseException e){

    e.printStackTrace();
  }

  /**
   * @see edu.ucla.loni.debabel.events.xml.DebabelerErrorHandler
   *
   */
  public void error(SAXParseException e){

    e.printStackTrace();
  }

  /**
   * @see edu.ucla.loni.debabel.events.xml.DebabelerErrorHandler
   *
   */
  public void fatalError(SAXParseException e){

    e.printStackTrace();
  }

  /**
   * @see edu.ucla.loni.debabel.events.xml.DebabelerErrorHandler
   *
   */
  public void decodeError(DecodingException e){

    e.printStackTrace();
  }

  /**
   * @see edu.ucla.loni.debabel.events.xml.DebabelerErrorHandler
   *
   */
  public void encodeError(EncodingException e){

    e.printStackTrace();
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void multipleSourceIdentificationBegun(){

    if(!_suppressOutput){

      System.out.println("Identifying ...");
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void sourceIdentified(String sourceName, URI[] uris){

    if(!_suppressOutput){

      for(int i=0; i<uris.length; i++){

        System.out.println("Source = \""+sourceName+"\" for \""+uris[i].getPath()+"\"");
      }
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void sourceMisidentified(String sourceName, Exception e, URI[] uris){

    if(!_suppressOutput){

      for(int i=0; i<uris.length; i++){

        System.out.println("Incorrect source = \""+sourceName+"\" for \""+uris[i].getPath()+"\" ["+e.getMessage()+"]");
      }
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void sourceNotIdentified(Exception e, URI[] uris){

    if(!_suppressOutput){

      for(int i=0; i<uris.length; i++){

        System.out.println("No source for \""+uris[i].getPath()+"\" ["+e.getMessage()+"]");
      }
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void multipleSourceIdentificationEnded(int successNumber){

    if(!_suppressOutput){

      System.out.println("Successfully identified "+successNumber+" sources");
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void multipleGroupAssignmentBegun(){

    if(!_suppressOutput){

      System.out.println("Assigning Groups ...");
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void groupIdAssigned(String groupId, URI[] uris){

    if(!_suppressOutput){

      for(int i=0; i<uris.length; i++){

        System.out.println("Group = \""+groupId+"\" for \""+uris[i].getPath()+"\"");
      }
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void groupIdNotAssigned(Exception e, URI[] uris){

    if(!_suppressOutput){

      for(int i=0; i<uris.length; i++){

        System.out.println("No group for \""+uris[i].getPath()+"\" ["+e.getMessage()+"]");
      }
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void multipleGroupAssignmentEnded(int successNumber){

    if(!_suppressOutput){

      System.out.println("Successfully assigned "+successNumber+" group ids");
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void multipleTranslationBegun(){

    if(!_suppressOutput){

      System.out.println("Translating ...");
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void translationGroupsFormed(int numberOfGroups){

    if(!_suppressOutput){

      System.out.println(numberOfGroups+" groups to translate ...");
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void sourceDataLoaded(String sourceName, URI[] uris){

    if(!_suppressOutput){

      for(int i=0; i<uris.length; i++){

        System.out.println("Read from \""+uris[i].getPath()+"\"");
      }
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void sourceDataNotLoaded(Exception e, String sourceName, URI[] uris){

    if(!_suppressOutput){

      for(int i=0; i<uris.length; i++){

        System.out.println("Cannot read from \""+uris[i].getPath()+"\" ["+e.getMessage()+"]");
      }
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void targetDataWritten(String targetName, String[] target){

    if(!_suppressOutput){

      for(int i=0; i<target.length; i++){

        System.out.println("Wrote:  "+target[i]);
      }
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void targetDataNotWritten(Exception e, String targetName){

    if(!_suppressOutput){

      System.out.println("Cannot write data ["+e.getMessage()+"]");
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void groupTranslated(String[] sourceNames, String[] targetNames){

    if(!_suppressOutput){

      System.out.println("Successful translation");
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void groupNotTranslated(Exception e,
                                 URI[] uris,
                                 String[] sourceNames,
                                 String[] targetNames){

    if(!_suppressOutput){

      System.out.println("Unsuccessful translation ["+e.getMessage()+"]");
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void multipleTranslationEnded(int successNumber){

    if(!_suppressOutput){

      System.out.println("Successfully translated "+successNumber+" groups");
    }
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void flowStarted(Module module){

    // NOTHING TO DO.
  }

  /**
   * @see edu.ucla.loni.dataflow.source.SourceTranslationListener
   *
   */
  public void flowFinished(Module module){

    // NOTHING TO DO.
  }

  /**
   * @param args Command line arguments.
   *
   * @see edu.ucla.loni.debabel.events.engine.DebabelerEngine
   *
   */
  public static void main(String[] args){

    // Check the command line flags ...
    //
    if(args.length == 0){

      _printCommandLineArgumentDescription();
      System.exit(0);
    }
    // _suppressOutput is static, so the flag set here applies to every engine instance in the JVM.
    _suppressOutput = false;
    for(int i=0; i<args.length; i++){

      if(VERBOSE.equals(args[i])){

        _suppressOutput = true;
      }
    }
    boolean searchSubdirectories = false;
    for(int i=0; i<args.length; i++){

      if(RECURSIVE.equals(args[i])){

        searchSubdirectories = true;
      }
    }

    try{

      // Create a new debabeler engine:
      //
      TargetEncoder encoder = new DefaultTargetEncoder();
      // The protected constructor adds no listener. The engine then registers itself, so its own
      // callbacks print progress to the console.
      DebabelerEngine engine = new DebabelerEngine(encoder);
      SourceFileManager fileManager = engine.getSourceFileManager();
      engine._translator.addListener(engine);
      engine._listener = engine;

      // Register the mappings file
      //
      String[] xmlMappingsFiles = _getFlagArguments(args, MAPPING);
      if(xmlMappingsFiles.length > 0){

        // Only the first value after -mapping is used. It names a class path resource, not a file
        // path.
        engine.registerDefaultMappings(engine, xmlMappingsFiles[0]);
      }
      else{

        engine.registerDefaultMappings(engine);
      }

      // Add the command line input files:
      //
      String[] inputFileNames = _getFlagArguments(args, INPUT);
      for(int i=0; i<inputFileNames.length; i++){

        File inputFile = new File(inputFileNames[i]);
        _addSourceFile(inputFile, fileManager, searchSubdirectories);
      }

      // Set the command line arguments, if necessary ...
      //
      String[] commandLineArgs = _getFlagArguments(args, ARGS);
      engine.setCommandLineArguments(commandLineArgs);

      // Get the output source names:
      //
      String[] outputSourceNames = _getFlagArguments(args, TARGET);

      // Run the translations ...
      //
      engine.identifyAndGroup();
      engine.translate(outputSourceNames);
    }
    catch(Exception e){

      e.printStackTrace();
    }
  }

  /**
   * Gets the source identification object.
   *
   * @return The registered source identification.
   *
   */
  protected SourceIdentification _getSourceIdentification(){

    return _registry.getSourceIdentification();
  }

  /**
   * Sets the source identification object.
   *
   * @param identification The source identification.  This identification
   *                       will replace any existing identification.
   *
   */
  protected void _setSourceIdentification(SourceIdentification identification){

    // Set the identification:
    //
    TreeMappingRegistry oldRegistry = _registry;
    // A SourceIdentification can only be set by building a new registry, so the translator is
    // rebuilt too; otherwise it would keep reading the old registry.
    _registry = new TreeMappingRegistry(identification);
    _translator = new SourceTranslator(_registry, _encoder);
    // The new translator starts with no listeners, so the engine listener is re-attached here;
    // otherwise identify, group and translate events would go unreported after a new
    // identification is set.
    if(_listener != null){

      _translator.addListener(_listener);
    }

    // Copy the group assignments and translations to the new registry:
    //
    Enumeration oldMappings = oldRegistry.getGroupAssignments();
    while(oldMappings.hasMoreElements()){

      try{

        GroupAssignment ga = (GroupAssignment)oldMappings.nextElement();
        _registry.registerGroupAssignment(ga);
      }
      catch(Exception e){

        continue;
      }
    }
    oldMappings = oldRegistry.getTranslations();
    while(oldMappings.hasMoreElements()){

      try{

        Translation t = (Translation)oldMappings.nextElement();
        _registry.registerTranslation(t);
      }
      catch(Exception e){

        continue;
      }
    }
  }

  /**
   * Registers a group assignment object with the engine.
   *
   * @param groupAssignment The group assignment to add.
   *
   * @exception edu.ucla.loni.dataflow.exceptions.DuplicateMappingException Thrown
   *                      if the specified mapping already exists in this
   *                      registry.
   *
   */
  protected void _registerGroupAssignment(GroupAssignment groupAssignment)
    throws DuplicateMappingException{

    _registry.registerGroupAssignment(groupAssignment);
  }

  /**
   * Unregisters a group assignment object from the engine.
   *
   * @param groupAssignment The group assignment to remove.
   *
   * @return True if the specified group assignment was found and removed.
   *
   */
  protected boolean _unregisterGroupAssignment(GroupAssignment groupAssignment){

    return _registry.unregisterGroupAssignment(groupAssignment);
  }

  /**
   * Registers a translation object with the debabler engine.
   *
   * @param translation The translation to add.
   *
   * @exception edu.ucla.loni.dataflow.exceptions.DuplicateMappingException Thrown
   *                      if the specified mapping already exists in this
   *                      registry.
   *
   */
  protected void _registerTranslation(Translation translation)
    throws DuplicateMappingException{

    _registry.registerTranslation(translation);
  }

  /**
   * Unregisters a translation assignment object from the engine.
   *
   * @param translation The translation to remove.
   *
   * @return True if the specified translation was found and removed.
   *
   */
  protected boolean _unregisterTranslation(Translation translation){

    return _registry.unregisterTranslation(translation);
  }

  /**
   * Gets all of the tree mappings for the debabeler engine.
   *
   * @return An array of TreeMapping objects.
   *
   */
  protected TreeMapping[] _getTreeMappings(){

    Vector mappings = new Vector();
    // The source identification always comes first, followed by group assignments and then
    // translations.
    mappings.add(_registry.getSourceIdentification());
    Enumeration registeredMappings = _registry.getGroupAssignments();
    while(registeredMappings.hasMoreElements()){

      mappings.add(registeredMappings.nextElement());
    }
    registeredMappings = _registry.getTranslations();
    while(registeredMappings.hasMoreElements()){

      mappings.add(registeredMappings.nextElement());
    }

    TreeMapping[] array = new TreeMapping[mappings.size()];
    for(int i=0; i<array.length; i++){

      array[i] = (TreeMapping)mappings.elementAt(i);
    }

    return array;
  }

  /**
   * Adds the specified file to the source file manager.
   *
   * @param file A file or directory.
   * @param fileManager A source file manager.
   * @param searchSubdirectories True if the method should search subdirectories.
   *
   */
  protected static void _addSourceFile(File file,
                                       SourceFileManager fileManager,
                                       boolean searchSubdirectories){

    if(file.isDirectory()){

      // listFiles returns null when the directory cannot be listed.
      File[] contents = file.listFiles();

      // Unreadable directories are skipped
      //
      if(contents == null){

        return;
      }
      for(int j=0; j<contents.length; j++){

        // When searchSubdirectories is false, a subdirectory is passed to the manager as an entry
        // instead of being expanded.
        if(contents[j].isDirectory() && searchSubdirectories){

          _addSourceFile(contents[j], fileManager, searchSubdirectories);
        }
        else{

          fileManager.addSourceFile(contents[j]);
        }
      }
    }
    else{

      fileManager.addSourceFile(file);
    }
  }

  /**
   * Sets the specified command line argument value.
   *
   * @param module The module to set/check.  This method calls itself
   *               recursively if the module is a macro.
   * @param number The command line argument <b>number</b> to look for.
   * @param value The command line argument value.
   *
   */
  protected static void _setCommandLineArgument(Module module,
                                                int number,
                                                String value){

    // These two checks are independent ifs rather than else-if, so a module can be both a
    // CommandLineArgument and a MacroModule and be handled both ways.
    if(module instanceof CommandLineArgument){

      CommandLineArgument argument = (CommandLineArgument)module;
      if(argument.getArgumentNumber() == number){

        argument.setArgumentValue(value);
      }
    }
    // Macros are searched recursively, so arguments nested at any depth are reached.
    if(module instanceof MacroModule){

      MacroModule macro = (MacroModule)module;
      Enumeration modules = macro.getModules();
      while(modules.hasMoreElements()){

        _setCommandLineArgument((Module)modules.nextElement(), number, value);
      }
    }
  }

  /**
   * Gets the string arguments for a specific command line flag.
   *
   * @param args The command line arguments.
   * @param flag The command line flag for which to find arguments.
   *
   * @return The flag arguments.
   *
   */
  protected static String[] _getFlagArguments(String[] args,
                                              String flag){

    // Find the flag:
    //
    int flagIndex = -1;
    // If a flag appears more than once, the last occurrence wins, because the loop does not break.
    // Values after earlier copies of the flag are ignored.
    for(int i=0; i<args.length; i++){

      if(flag.equals(args[i])){

        flagIndex = i;
      }
    }
    if(flagIndex == -1){

      return new String[0];
    }

    // Find the next flag:
    //
    int nextFlagIndex = args.length;
    // Only the six known flags end a value list. Any other string starting with a dash is taken as
    // a value.
    for(int i=flagIndex+1; i<args.length; i++){

      if(_isFlag(args[i])){

        nextFlagIndex = i;
        break;
      }
    }

    // For a flag at index f and the next flag at index n, the result holds the n-f-1 values
    // between them. For example, "-input a b -target X" with f=0 and n=3 gives {"a","b"}. A flag
    // given last yields an empty array.
    String[] flagArgs = new String[nextFlagIndex-flagIndex-1];
    for(int i=0; i<nextFlagIndex-flagIndex-1; i++){

      flagArgs[i] = args[flagIndex+i+1];
    }

    return flagArgs;
  }

  /**
   * Checks to see if a string argument is a command line flag.
   *
   * @param arg The argument to check.
   *
   * @return True if the argument is a command line flag.
   *
   */
  protected static boolean _isFlag(String arg){

    if(INPUT.equals(arg)
      || ARGS.equals(arg)
      || TARGET.equals(arg)
      || VERBOSE.equals(arg)
      || RECURSIVE.equals(arg)
      || MAPPING.equals(arg)){

      return true;
    }

    return false;
  }

  /**
   * Prints a description of the DebabelerEngine command line arguments.
   */
  protected static void _printCommandLineArgumentDescription(){

    // When the program is run with -jar, the class path property holds the jar path, so the usage
    // text shows it.
    String jarName = System.getProperty("java.class.path");

    StringBuffer buffer = new StringBuffer();
    buffer.append("LONI DEBABELER EXECUTABLE JAR FILE\n\n");
    buffer.append("Usage:  java -jar "+jarName+" "+INPUT+" <args> "+ARGS+" <args> "+TARGET+" <args> "+MAPPING+" <arg> "+VERBOSE+" "+RECURSIVE+"\n\n");
    buffer.append("where:  java -> Java 1.4 or higher\n");
    buffer.append("        "+INPUT+" -> "+INPUT_DESC+"\n");
    buffer.append("        "+ARGS+" -> "+ARGS_DESC+"\n");
    buffer.append("        "+TARGET+" -> "+TARGET_DESC+"\n");
    buffer.append("        "+MAPPING+" -> "+MAPPING_DESC+"\n");
    buffer.append("        "+VERBOSE+" -> "+VERBOSE_DESC+"\n");
    buffer.append("        "+RECURSIVE+" -> "+RECURSIVE_DESC+"\n");

    System.out.print(buffer.toString());
  }
}

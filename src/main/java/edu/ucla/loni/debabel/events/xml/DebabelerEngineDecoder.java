package edu.ucla.loni.debabel.events.xml;

import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.dataflow.identify.SourceIdentification;
import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.debabel.events.engine.CommandLineArgument;
import edu.ucla.loni.flow.xml.DecodingException;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

/**
 * Decodes tree mappings from an XML mappings file.  Each child of the
 * <code>&lt;mappings&gt;</code> element becomes one TreeMapping:
 * <code>&lt;identification&gt;</code>, <code>&lt;group&gt;</code> or
 * <code>&lt;translation&gt;</code>.  A mapping that cannot be decoded is
 * reported to the error handler and skipped.
 */
public class DebabelerEngineDecoder {

  //
  // Fields:
  //

  /** The handler of parser reports and decoding errors. */
  protected DebabelerErrorHandler _errorHandler;

  //
  // Constructor:
  //

  /**
   * Constructs a new DebabelerEngineDecoder.
   *
   * @param errorHandler The handler of parser reports and decoding errors.
   *
   */
  public DebabelerEngineDecoder(DebabelerErrorHandler errorHandler){

    _errorHandler = errorHandler;
  }

  //
  // Methods:
  //

  /**
   * Reads the tree mappings from an XML mappings file.
   *
   * @param inputStream The stream of the XML mappings file.
   *
   * @return The decoded mappings, in file order.
   *
   */
  public TreeMapping[] readTreeMappings(InputStream inputStream){

    // Parse the file; the parser reports to the error handler:
    //
    Element root;
    try{

      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      // The handler is set before parsing so that the parser's reports reach it. The
      // SAXParseException branch relies on this and reports nothing more.
      builder.setErrorHandler(_errorHandler);
      root = builder.parse(inputStream).getDocumentElement();
    }
    catch(SAXParseException e){

      // Already reported to the error handler.
      return new TreeMapping[0];
    }
    catch(Exception e){

      // Any other failure, such as parser configuration or I/O, becomes one decode error and
      // yields no mappings at all.
      _errorHandler.decodeError(new DecodingException("Unable to read the mappings ["+e.getMessage()+"]"));
      return new TreeMapping[0];
    }

    // Decode each mapping ...
    //
    Vector mappings = new Vector();
    // Only element children are mappings. Text and comments between them are skipped.
    Vector elements = _getChildElements(root);
    for(int i=0; i<elements.size(); i++){

      try{

        mappings.add(_decodeTreeMapping((Element)elements.elementAt(i)));
      }
      catch(DecodingException e){

        // A failed mapping is dropped after being reported. The rest are still decoded and keep
        // their file order.
        _errorHandler.decodeError(e);
      }
    }

    return (TreeMapping[])mappings.toArray(new TreeMapping[mappings.size()]);
  }

  /**
   * Decodes one mapping element.
   *
   * @param element An identification, group or translation element.
   *
   * @return The tree mapping.
   *
   * @exception DecodingException Thrown if the element or one of its
   *                              children is malformed.
   *
   */
  protected TreeMapping _decodeTreeMapping(Element element) throws DecodingException{

    String name = element.getTagName();
    TreeMapping mapping;
    if("identification".equals(name)){

      mapping = new SourceIdentification();
    }
    else if("group".equals(name)){

      mapping = new GroupAssignment();
    }
    else if("translation".equals(name)){

      // The receiver is decoded first, so a translation without <receiver> fails before any of its
      // modules is read.
      mapping = new Translation(_decodeReceiver(element));
    }
    else{

      throw new DecodingException("Unknown element <"+name+">");
    }

    // Decode the modules of the mapping ...
    //
    boolean isTranslation = mapping instanceof Translation;
    Vector children = _getChildElements(element);
    for(int i=0; i<children.size(); i++){

      Element child = (Element)children.elementAt(i);
      String childName = child.getTagName();
      if("tree".equals(childName)){

        // Only identifications read "format", and only translations read "to". For groups both
        // stay null, and those attributes are not required.
        String format = (mapping instanceof SourceIdentification) ? _getAttribute(child, "format") : null;
        String to = isTranslation ? _getAttribute(child, "to") : null;
        mapping.addModule(new DataTree(_getAttribute(child, "source"), format,
                                       _getAttribute(child, "path"), to));
      }
      else if(isTranslation && "argument".equals(childName)){

        String number = _getAttribute(child, "number");
        try{

          // parseInt accepts signed values, so "0" or "-1" decode here. Text such as "one", or a
          // value outside int range, throws.
          mapping.addModule(new CommandLineArgument(Integer.parseInt(number),
                                                    _getAttribute(child, "to")));
        }
        catch(NumberFormatException e){

          throw new DecodingException("Not a number:  number=\""+number+"\" in <argument>");
        }
      }
      else if(!(isTranslation && "receiver".equals(childName))){

        // <receiver> is passed over inside a translation because _decodeReceiver has already read
        // it. Any other unknown tag fails the whole mapping.
        throw new DecodingException("Unknown element <"+childName+"> in <"+name+">");
      }
    }

    return mapping;
  }

  /**
   * Decodes the receiver of a translation element.
   *
   * @param element A translation element.
   *
   * @return The receiver data tree.
   *
   * @exception DecodingException Thrown if the receiver is missing or malformed.
   *
   */
  protected DataTree _decodeReceiver(Element element) throws DecodingException{

    Vector children = _getChildElements(element);
    for(int i=0; i<children.size(); i++){

      Element child = (Element)children.elementAt(i);
      if("receiver".equals(child.getTagName())){

        // The first <receiver> is used and any later one is ignored. A receiver has no path and no
        // "to".
        return new DataTree(_getAttribute(child, "source"), _getAttribute(child, "format"), null, null);
      }
    }

    throw new DecodingException("Missing element <receiver> in <translation>");
  }

  /**
   * Gets a required attribute of an element.
   *
   * @param element The element.
   * @param name The attribute name.
   *
   * @return The attribute value.
   *
   * @exception DecodingException Thrown if the attribute is missing.
   *
   */
  protected static String _getAttribute(Element element, String name) throws DecodingException{

    // DOM getAttribute returns an empty string for a missing attribute, so presence is checked
    // first. An empty value that is present is accepted.
    if(!element.hasAttribute(name)){

      String msg = "Missing attribute \""+name+"\" in <"+element.getTagName()+">";
      throw new DecodingException(msg);
    }

    return element.getAttribute(name);
  }

  /**
   * Gets the child elements of an element.
   *
   * @param element The element.
   *
   * @return A vector of Element objects, in document order.
   *
   */
  protected static Vector _getChildElements(Element element){

    Vector elements = new Vector();
    // Only Element nodes are kept, in document order. Text, comments and processing instructions
    // are skipped.
    for(Node child = element.getFirstChild(); child != null; child = child.getNextSibling()){

      if(child instanceof Element){

        elements.add(child);
      }
    }

    return elements;
  }
}

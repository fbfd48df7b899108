package edu.ucla.loni.dataflow.translate;

import edu.ucla.loni.flow.Module;

import java.util.Map;

import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A module that names one attribute in the data tree of a source.  Its
 * path has the form <code>root/child/grandchild@attribute</code>: the first
 * step is the document's root element and each step takes the first child
 * element of that name.
 */
public class DataTree extends Module {

  //
  // Fields:
  //

  /** Name of the source whose tree is read. */
  protected String _sourceName;

  /** Name of the text format of the source, or null. */
  protected String _formatName;

  /** Path of the attribute in the tree, or null. */
  protected String _path;

  //
  // Constructor:
  //

  /**
   * Constructs a new DataTree.
   *
   * @param sourceName Name of the source whose tree is read.
   * @param formatName Name of the text format of the source, or null.
   * @param path Path of the attribute in the tree, or null.
   * @param receiverPath Receiver path that the output goes to, or null.
   *
   */
  public DataTree(String sourceName, String formatName, String path, String receiverPath){

    super(receiverPath);
    _sourceName = sourceName;
    _formatName = formatName;
    _path = path;
  }

  //
  // Methods:
  //

  /**
   * Gets the source names of this data tree.
   *
   * @return A one-element array holding the source name.
   *
   */
  public String[] getSourceNames(){

    // Each call returns a new one-element array.
    return new String[]{_sourceName};
  }

  /**
   * Gets the name of the text format of the source.
   *
   * @return A format name, or null.
   *
   */
  public String getFormatName(){

    return _formatName;
  }

  /**
   * Gets the value at the path in the tree of the source.
   *
   * @param sourceTrees Data trees keyed by source name.
   *
   * @return The attribute value, or null if the tree or the value is missing.
   *
   */
  public String getOutput(Map sourceTrees){

    Node tree = (Node)sourceTrees.get(_sourceName);
    // A missing tree or a null path gives null, the same result as a missing value.
    if(tree == null || _path == null){

      return null;
    }
    // Reading never creates elements, so a missing step gives null.
    Element element = _getElement(tree, _path, false);
    if(element == null){

      return null;
    }
    // The attribute name is everything after the first '@'. A path without '@' throws in
    // _getElement first.
    Attr attribute = element.getAttributeNode(_path.substring(_path.indexOf('@')+1));

    // An absent attribute gives null; a present one's value is returned as it is.
    return (attribute == null) ? null : attribute.getValue();
  }

  /**
   * Describes this data tree in messages.
   *
   * @return The path and the source name.
   *
   */
  public String toString(){

    return _path+" of source "+_sourceName;
  }

  /**
   * Sets a value at a path of a tree, making the elements that are missing.
   *
   * @param tree The top node of the tree.
   * @param path Path of the attribute to set.
   * @param value The attribute value.
   *
   */
  public static void setValue(Node tree, String path, String value){

    Element element = _getElement(tree, path, true);
    // Any existing value of the attribute is overwritten.
    element.setAttribute(path.substring(path.indexOf('@')+1), value);
  }

  /**
   * Gets the element that a path names.
   *
   * @param tree The top node of the tree.
   * @param path Path of an attribute.
   * @param create True if missing elements are to be made.
   *
   * @return The element, or null if it is missing and not made.
   *
   */
  protected static Element _getElement(Node tree, String path, boolean create){

    Node node = tree;
    // For example, a/b@c gives the steps a and b and the attribute c. Each step is looked up among
    // the children of the node before it, starting at the given node.
    String[] steps = path.substring(0, path.indexOf('@')).split("/");
    for(int i=0; i<steps.length; i++){

      // Take the first child element with the name of the step:
      //
      Node child = node.getFirstChild();
      // Text and other non-element nodes are skipped. Only the first element with the step's name
      // is followed, so later siblings of that name are never reached.
      while(child != null && !(child instanceof Element && steps[i].equals(child.getNodeName()))){

        child = child.getNextSibling();
      }
      if(child == null){

        if(!create){

          return null;
        }
        // New nodes are always IIOMetadataNode, whatever the node type of the tree.
        child = node.appendChild(new IIOMetadataNode(steps[i]));
      }
      node = child;
    }

    return (Element)node;
  }
}

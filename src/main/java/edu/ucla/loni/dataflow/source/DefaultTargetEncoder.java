package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.textio.TextWriter;
import edu.ucla.loni.textio.spi.TextWriterSpi;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

/**
 * Writes a receiver tree with the text writer of the receiver's format.  The
 * file goes beside the first input of the group and is named after it:
 * <code>subject.xml</code> translated to <code>provenance</code> gives
 * <code>subject_provenance.xml</code>.
 */
public class DefaultTargetEncoder implements TargetEncoder {

  //
  // Methods:
  //

  /**
   * Writes a receiver tree to a file, replacing any existing file.
   *
   * @param receiverDataTree The receiver: its source name and format name.
   * @param receiverTree The filled receiver tree.
   * @param group The group that was translated.
   *
   * @return The path of the written file.
   *
   * @exception IOException Thrown if no writer has the format or the file
   *                        cannot be written.
   *
   */
  public String[] encode(DataTree receiverDataTree, Node receiverTree, SourceGroup group)
    throws IOException{

    // Find the writer of the format ...
    //
    String formatName = receiverDataTree.getFormatName();
    // Only the first matching writer is used, in the order the registry yields them.
    Vector spis = SourceTranslator._getProviders(TextWriterSpi.class, formatName);
    if(spis.isEmpty()){

      throw new IOException("No writer for format \""+formatName+"\"");
    }
    TextWriterSpi spi = (TextWriterSpi)spis.firstElement();

    // Name the file after the first input of the group ...
    //
    File input = new File(group.getSourceSets()[0].getUris()[0]);
    String name = input.getName();
    // Checking dot > 0 keeps a name with a leading dot whole, and only the last suffix is cut:
    // a.b.xml gives a.b.
    int dot = name.lastIndexOf('.');
    if(dot > 0){

      name = name.substring(0, dot);
    }
    // Only the writer's first suffix is used. Example: subject.xml, receiver provenance and suffix
    // xml give subject_provenance.xml.
    name = name+"_"+receiverDataTree.getSourceNames()[0]+"."+spi.getFileSuffixes()[0];
    // A bare file name has no parent, so the output goes to the working directory.
    File file = new File(input.getParentFile(), name);

    // Write the tree ...
    //
    file.delete();
    // The old file is deleted first because this stream does not truncate, and shorter output
    // would otherwise keep the old trailing bytes.
    ImageOutputStream stream = new FileImageOutputStream(file);
    try{

      TextWriter writer = spi.createWriterInstance();
      writer.setOutput(stream);
      IIOMetadata metadata = writer.getDefaultTextMetadata();
      metadata.mergeTree(spi.getNativeTextMetadataFormatName(), receiverTree);
      writer.write(metadata);
    }
    finally{

      // The stream is closed even when writing fails.
      stream.close();
    }

    return new String[]{file.getPath()};
  }
}

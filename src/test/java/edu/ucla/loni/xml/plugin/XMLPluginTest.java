/*
 * Exercises the XML text plug-in through the registry. The first test builds a two-level metadata
 * tree and writes it to a temporary file. It then checks that the reader provider accepts that
 * file and rejects plain text, and reads the tree back, comparing node names and attributes. The
 * second test checks that probing a file leaves the process's open descriptor count unchanged. It
 * also checks that writing a root with two children ends in IllegalArgumentException.
 */
package edu.ucla.loni.xml.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.textio.TextReader;
import edu.ucla.loni.textio.TextWriter;
import edu.ucla.loni.textio.spi.TIORegistry;
import edu.ucla.loni.textio.spi.TextReaderSpi;
import edu.ucla.loni.textio.spi.TextWriterSpi;

import com.sun.management.UnixOperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

/**
 * Tests the XML plug-in as the registry finds it: a tree written by the
 * writer reads back through the reader.
 */
public class XMLPluginTest {

  /**
   * Used as the root node name; the tree read back must carry this same name at its root.
   */
  private static final String FORMAT = "edu_ucla_loni_xml_1.0";

  /**
   * Gives each test its own fresh directory, which JUnit deletes after the test.
   */
  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  @Test
  public void writtenTreeReadsBackThroughTheRegistry() throws Exception{

    // next() takes whichever provider the registry yields first and throws NoSuchElementException
    // if it yields none.
    TextWriterSpi writerSpi = (TextWriterSpi)TIORegistry.getInstance().getServiceProviders(TextWriterSpi.class, true).next();
    TextReaderSpi readerSpi = (TextReaderSpi)TIORegistry.getInstance().getServiceProviders(TextReaderSpi.class, true).next();
    // Only the reader is checked, so the test relies on it being this package's XML plug-in.
    assertTrue(readerSpi.getNativeTextMetadataFormat() instanceof XMLMetadataFormat);

    // Write a tree ...
    //
    IIOMetadataNode top = new IIOMetadataNode(FORMAT);
    IIOMetadataNode study = new IIOMetadataNode("study");
    study.setAttribute("id", "S01");
    IIOMetadataNode series = new IIOMetadataNode("series");
    series.setAttribute("date", "2026-03-14");
    study.appendChild(series);
    top.appendChild(study);

    File file = _folder.newFile("study.xml");
    ImageOutputStream output = new FileImageOutputStream(file);
    TextWriter writer = writerSpi.createWriterInstance();
    writer.setOutput(output);
    IIOMetadata metadata = writer.getDefaultTextMetadata();
    // The tree is merged under the writer's native format name, while its root node is named
    // FORMAT.
    metadata.mergeTree(writerSpi.getNativeTextMetadataFormatName(), top);
    writer.write(metadata);
    // Closing the stream releases the file before the reader probes and reopens it.
    output.close();

    // ... and read it back:
    //
    assertTrue(readerSpi.canDecodeInput(file));
    // A plain-text file is the negative case: canDecodeInput must answer false for content that is
    // not XML.
    File text = _folder.newFile("notes.txt");
    Files.write(text.toPath(), "plain text".getBytes("UTF-8"));
    assertFalse(readerSpi.canDecodeInput(text));

    TextReader reader = readerSpi.createReaderInstance();
    reader.setInput(new FileImageInputStream(file));
    Node tree = reader.getTextMetadata().getAsTree(readerSpi.getNativeTextMetadataFormatName());
    assertEquals(FORMAT, tree.getNodeName());
    // Exactly one child, so getFirstChild on the next line must be the study element.
    assertEquals(1, tree.getChildNodes().getLength());
    IIOMetadataNode readStudy = (IIOMetadataNode)tree.getFirstChild();
    assertEquals("study", readStudy.getNodeName());
    assertEquals("S01", readStudy.getAttribute("id"));
    assertEquals(1, readStudy.getChildNodes().getLength());
    IIOMetadataNode readSeries = (IIOMetadataNode)readStudy.getFirstChild();
    assertEquals("series", readSeries.getNodeName());
    assertEquals("2026-03-14", readSeries.getAttribute("date"));
  }

  @Test
  public void probeReleasesTheFileAndABadTreeFailsTheWrite() throws Exception{

    TextWriterSpi writerSpi = (TextWriterSpi)TIORegistry.getInstance().getServiceProviders(TextWriterSpi.class, true).next();
    TextReaderSpi readerSpi = (TextReaderSpi)TIORegistry.getInstance().getServiceProviders(TextReaderSpi.class, true).next();

    // Probing a file leaves no file open ...
    //
    File file = _folder.newFile("two.xml");
    Files.write(file.toPath(), "<?xml version=\"1.0\"?><a/>".getBytes("UTF-8"));
    // This cast succeeds only on a JVM whose bean implements the Unix interface; elsewhere it
    // throws ClassCastException.
    UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
    // The counts are compared around the probe; a stream left open by canDecodeInput would raise
    // the count by one.
    long open = os.getOpenFileDescriptorCount();
    assertTrue(readerSpi.canDecodeInput(file));
    assertEquals(open, os.getOpenFileDescriptorCount());

    // ... and a tree with two top-level elements is not written as success:
    //
    IIOMetadataNode top = new IIOMetadataNode(FORMAT);
    top.appendChild(new IIOMetadataNode("study"));
    top.appendChild(new IIOMetadataNode("subject"));
    // Reuses the probed file, so the write overwrites its contents.
    ImageOutputStream output = new FileImageOutputStream(file);
    TextWriter writer = writerSpi.createWriterInstance();
    writer.setOutput(output);
    IIOMetadata metadata = writer.getDefaultTextMetadata();
    metadata.mergeTree(writerSpi.getNativeTextMetadataFormatName(), top);
    try{

      writer.write(metadata);
      // Reached only if write returns normally, which this test treats as failure.
      fail("An empty document was written");
    }
    catch(IllegalArgumentException e){}
    finally{

      // Runs whether or not write threw, so the output stream is never left open.
      output.close();
    }
  }
}

/*
 * Runs the engine end to end, once through main and otherwise through the library calls identify,
 * group, identifyAndGroup and translate. A Recorder subclass turns each listener callback into a
 * short string, so each test can assert the exact order of outcomes with one list literal. Before
 * each test, a fresh temporary folder receives subject.xml and scan.xml, which share the subject
 * value S01.
 */
package edu.ucla.loni.debabel.events.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.dataflow.exceptions.DuplicateMappingException;
import edu.ucla.loni.dataflow.source.DefaultTargetEncoder;
import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.debabel.events.xml.DebabelerEngineDecoder;
import edu.ucla.loni.flow.xml.DecodingException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

/**
 * Tests the DebabelerEngine on the command line and as a library, with the
 * default mappings and the XML plug-in.
 */
public class DebabelerEngineTest {

  /** An engine that records the outcomes that it is told of. */
  static class Recorder extends DebabelerEngine {

    /** The recorded outcomes. */
    List<String> events = new ArrayList<String>();

    /**
     * The Recorder is never run itself; it is passed to another engine, to registerDefaultMappings
     * and to the decoder, and it collects their callbacks.
     */
    Recorder(){ super(new DefaultTargetEncoder()); }

    public void multipleSourceIdentificationEnded(int n){ events.add("identified "+n); }
    public void multipleGroupAssignmentEnded(int n){ events.add("grouped "+n); }
    public void multipleTranslationEnded(int n){ events.add("translated "+n); }
    public void sourceNotIdentified(Exception e, URI[] uris){ events.add("no source: "+e.getMessage()); }
    public void sourceMisidentified(String name, Exception e, URI[] uris){ events.add("misidentified: "+e.getMessage()); }
    public void groupIdNotAssigned(Exception e, URI[] uris){ events.add("no group: "+e.getMessage()); }
    public void groupNotTranslated(Exception e, URI[] u, String[] s, String[] t){ events.add("not translated: "+e.getMessage()); }
    public void decodeError(DecodingException e){ events.add("decode: "+e.getMessage()); }
    /**
     * Only the word "fatal" is kept, because the parser's message is not asserted.
     */
    public void fatalError(SAXParseException e){ events.add("fatal"); }
  }

  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  private Recorder _recorder;
  private DebabelerEngine _engine;
  private File _subject;
  private File _scan;

  @Before
  public void setUp() throws IOException{

    // This static flag is set again before every test, so no test depends on the order in which
    // tests run.
    DebabelerEngine._suppressOutput = true;
    _subject = _write("subject.xml", "<?xml version=\"1.0\"?>\n<subject id=\"S01\"/>");
    _scan = _write("scan.xml", "<?xml version=\"1.0\"?>\n<scan subject=\"S01\" date=\"2026-03-14\" modality=\"MRI\"/>");
    _recorder = new Recorder();
    _engine = new DebabelerEngine(_recorder);
  }

  private File _write(String name, String text) throws IOException{

    File file = new File(_folder.getRoot(), name);
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return file;
  }

  @Test
  public void commandLineWritesTargetFromBothFilesAndArguments() throws IOException{

    // The arguments name two input files, a target of "provenance" and one extra argument. That
    // argument becomes the value of command line argument 1 and is expected as the operator
    // attribute.
    DebabelerEngine.main(new String[]{"-input", _subject.getPath(), _scan.getPath(),
                                      "-target", "provenance", "-args", "J. Smith", "-suppress"});

    // The expected output sits beside the inputs and is named from the first input's base name and
    // the target name.
    String written = new String(Files.readAllBytes(new File(_folder.getRoot(), "subject_provenance.xml").toPath()), "UTF-8");
    assertTrue(written, written.contains("<provenance operator=\"J. Smith\" subject=\"S01\">"));
    assertTrue(written, written.contains("<scan date=\"2026-03-14\" modality=\"MRI\"/>"));
  }

  @Test
  public void engineReportsCountsListsTargetsOnceAndStops(){

    _engine.registerDefaultMappings(_recorder);
    _engine.getSourceFileManager().addSourceFile(_subject);
    _engine.getSourceFileManager().addSourceFile(_scan);
    _engine.identify();
    _engine.group();
    Vector targets = _engine.getRegisteredOutputSources();
    assertEquals(1, targets.size());
    // Each element of the vector is a String array of target names, so one registered target gives
    // a one-element array.
    assertArrayEquals(new String[]{"provenance"}, (String[])targets.elementAt(0));

    // While the engine is stopped, the calls still report, but with zero counts: identified 0,
    // grouped 0, translated 0. After unstopEngine, identify again reports the two files.
    _engine.stopEngine();
    _engine.identifyAndGroup();
    _engine.translate(new String[]{"provenance"});
    _engine.unstopEngine();
    _engine.identify();
    assertEquals("[identified 2, grouped 2, identified 0, grouped 0, translated 0, identified 2]",
                 _recorder.events.toString());
  }

  @Test
  public void mappingErrorsAreReportedAndTheRestRegisters() throws Exception{

    // The three decode errors arrive in file order, and each bad mapping is skipped while the
    // others still register.
    _engine.registerDefaultMappings(_recorder, "malformed-mappings.xml");
    assertEquals("[decode: Unknown element <unknown>, "+
                 "decode: Missing attribute \"path\" in <tree>, "+
                 "decode: Not a number:  number=\"one\" in <argument>]", _recorder.events.toString());

    // The identification and the first group assignment are registered; the group value is missing:
    //
    _recorder.events.clear();
    _engine.getSourceFileManager().addSourceFile(_subject);
    _engine.identifyAndGroup();
    // Identification succeeds, but the group mapping finds no subject@site. The failure is
    // reported first, then the counts: 1 identified, 0 grouped.
    assertEquals("[no group: No value for subject@site of source subject, identified 1, grouped 0]",
                 _recorder.events.toString());

    // A file that is not well-formed reaches the parser's handler and gives no mapping:
    //
    byte[] notWellFormed = "<mappings>".getBytes("UTF-8");
    // The unclosed root makes the parser call fatalError, and the decoder then returns an empty
    // array.
    assertEquals(0, new DebabelerEngineDecoder(_recorder).readTreeMappings(new ByteArrayInputStream(notWellFormed)).length);
    assertTrue(_recorder.events.contains("fatal"));

    // A second registration of the same mapping is refused:
    //
    DebabelerEngine engine = new DebabelerEngine(_recorder);
    engine.registerDefaultMappings(_recorder);
    Translation translation = (Translation)engine._registry.getTranslations().nextElement();
    try{

      // The translation is taken from the registry, so registering it again must throw, and the
      // message must name its target.
      engine._registerTranslation(translation);
      fail("A second registration of the same translation was accepted");
    }
    catch(DuplicateMappingException e){

      assertTrue(e.getMessage(), e.getMessage().contains("provenance"));
    }
  }

  @Test
  public void failuresEndInTheListenersFailureCallbacks() throws IOException{

    _engine.registerDefaultMappings(_recorder);
    File notes = _write("notes.txt", "plain text");
    File broken = _write("broken.xml", "<?xml version=\"1.0\"?>\n<scan subject=\"S01\"");
    _engine.getSourceFileManager().addSourceFile(notes);
    _engine.getSourceFileManager().addSourceFile(broken);
    _engine.getSourceFileManager().addSourceFile(_scan);
    // No reader claims notes.txt, the parser rejects broken.xml, and only scan.xml is identified
    // and grouped.
    _engine.identifyAndGroup();
    _engine.translate(new String[]{"provenance"});

    List<String> events = _recorder.events;
    // Only the prefix of the parser's message is checked, and the event is then removed so that
    // the rest can be compared as one list. Without -args, command line argument 1 has no value,
    // which gives the second translation failure.
    assertTrue(events.get(1), events.get(1).startsWith("misidentified: XML document structures must start and end"));
    events.remove(1);
    assertEquals("[no source: No reader claims the file, identified 1, grouped 1, "+
                 "not translated: No translation from [] to [provenance], "+
                 "not translated: No value for command line argument 1 at provenance@operator, "+
                 "translated 0]", events.toString());
  }
}

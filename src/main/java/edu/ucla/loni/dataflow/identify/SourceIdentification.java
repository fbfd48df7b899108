package edu.ucla.loni.dataflow.identify;

import edu.ucla.loni.dataflow.TreeMapping;

/**
 * A mapping whose data trees identify sources: the first tree whose format
 * can be read from a file and whose path has a value in it names the source
 * of that file.
 */
public class SourceIdentification extends TreeMapping {
}

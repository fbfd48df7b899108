package edu.ucla.loni.dataflow.group;

import edu.ucla.loni.dataflow.TreeMapping;

/**
 * A mapping whose output is the group id of source data, so that the files
 * of one dataset are translated together.
 */
public class GroupAssignment extends TreeMapping {
}

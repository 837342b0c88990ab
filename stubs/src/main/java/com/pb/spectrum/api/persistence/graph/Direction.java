// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph;

/**
 * The direction of a relationship in a match pattern, from the vertex before it to the one after.
 */
public enum Direction {

	OUTGOING;
}

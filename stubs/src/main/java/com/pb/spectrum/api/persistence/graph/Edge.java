// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph;

/**
 * A relationship from one saved vertex to another, made by EdgeFactory and saved by Graph.
 */
public class Edge {

	final String relationship;
	final Vertex from;
	final Vertex to;

	Edge(String relationship, Vertex from, Vertex to) {
		this.relationship = relationship;
		this.from = from;
		this.to = to;
	}
}

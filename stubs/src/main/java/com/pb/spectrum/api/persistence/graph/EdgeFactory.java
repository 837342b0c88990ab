// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph;

public class EdgeFactory {

	public Edge edge(String relationship, Vertex from, Vertex to) {
		return new Edge(relationship, from, to);
	}
}

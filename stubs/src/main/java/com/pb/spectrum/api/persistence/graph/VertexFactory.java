// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph;

public class VertexFactory {

	public Vertex vertex(String label) {
		return new Vertex(label);
	}
}

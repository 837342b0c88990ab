// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph.query;

public class Criteria {

	public static VertexCriteria match(String alias, String... labels) {
		return new VertexCriteria().vertex(alias, labels);
	}
}

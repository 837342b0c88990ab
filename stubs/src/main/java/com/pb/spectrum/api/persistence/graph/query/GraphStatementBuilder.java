// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph.query;

public class GraphStatementBuilder {

	public Match match(VertexCriteria criteria) {
		return new Match(criteria);
	}
}

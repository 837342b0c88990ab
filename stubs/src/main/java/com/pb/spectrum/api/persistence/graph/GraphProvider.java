// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph;

import com.pb.spectrum.api.persistence.graph.query.GraphStatementBuilder;
import org.neo4j.graphdb.GraphDatabaseService;

public class GraphProvider {

	private final Graph graph;

	public GraphProvider(GraphDatabaseService database) {
		graph = new Graph(database);
	}

	public Graph getGraph() {
		return graph;
	}

	public VertexFactory getVertexFactory() {
		return new VertexFactory();
	}

	public EdgeFactory getEdgeFactory() {
		return new EdgeFactory();
	}

	public GraphStatementBuilder getGraphStatementBuilder() {
		return new GraphStatementBuilder();
	}
}

// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph;

import static com.pb.spectrum.api.persistence.graph.query.GraphStatement.quote;

import com.pb.spectrum.api.persistence.graph.query.GraphResult;
import com.pb.spectrum.api.persistence.graph.query.GraphStatement;
import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Node;
import org.neo4j.graphdb.Result;
import org.neo4j.graphdb.Transaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each call runs in a transaction of its own and commits it.
 */
public class Graph {

	private final GraphDatabaseService database;

	Graph(GraphDatabaseService database) {
		this.database = database;
	}

	/**
	 * Creates an index on the label and key unless there is one; the two flags are not used here.
	 */
	public void createIndex(String label, String key, boolean firstFlag, boolean secondFlag) {
		run("CREATE INDEX IF NOT EXISTS FOR (n:" + quote(label) + ") ON (n." + quote(key) + ")", Map.of());
	}

	public void save(Vertex vertex) {
		vertex.id = (Long) run("CREATE (n:" + quote(vertex.labels.get(0)) + " $properties) RETURN id(n)",
				Map.of("properties", vertex.properties)).getFirstAlias();
	}

	/**
	 * Returns the new relationship's id, or null when either vertex is not in the database.
	 */
	public Long save(Edge edge) {
		return (Long) run("MATCH (a), (b) WHERE id(a) = $from AND id(b) = $to CREATE (a)-[r:"
				+ quote(edge.relationship) + "]->(b) RETURN id(r)",
				Map.of("from", edge.from.id, "to", edge.to.id)).getFirstAlias();
	}

	public GraphResult query(GraphStatement statement) {
		return run(statement.getText(), statement.getParameters());
	}

	public GraphResult execute(GraphStatement statement) {
		return run(statement.getText(), statement.getParameters());
	}

	// Rows are copied before the commit, nodes as vertices, since they cannot be read afterwards.
	private GraphResult run(String text, Map<String, Object> parameters) {
		try (Transaction transaction = database.beginTx()) {
			Result result = transaction.execute(text, parameters);
			List<Map<String, Object>> rows = new ArrayList<>();
			result.forEachRemaining(row -> {
				Map<String, Object> copy = new LinkedHashMap<>();
				row.forEach((column, value) -> copy.put(column, value instanceof Node ? new Vertex((Node) value) : value));
				rows.add(copy);
			});
			GraphResult graphResult = new GraphResult(result.columns(), rows);
			transaction.commit();
			return graphResult;
		}
	}
}

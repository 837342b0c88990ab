// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph.query;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The rows a statement returned, read before its transaction ended; nodes are vertices.
 */
public class GraphResult {

	private final List<String> columns;
	private final List<Map<String, Object>> rows;

	public GraphResult(List<String> columns, List<Map<String, Object>> rows) {
		this.columns = columns;
		this.rows = rows;
	}

	// The alias's value in every row.
	public <T> List<T> get(String alias, Class<T> type) {
		return rows.stream().map(row -> type.cast(row.get(alias))).collect(Collectors.toList());
	}

	// The first column of the first row, or null when no row came back.
	public Object getFirstAlias() {
		return rows.isEmpty() ? null : rows.get(0).get(columns.get(0));
	}
}

// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph.query;

import static com.pb.spectrum.api.persistence.graph.query.GraphStatement.parameter;
import static com.pb.spectrum.api.persistence.graph.query.GraphStatement.quote;

import com.pb.spectrum.api.persistence.graph.Direction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A match pattern such as (`n0`:`A` {`k`: $p0})-[`n2`:`rel`]->(`n1`:`B`), built one call at a time; the
 * last vertex is closed by the Match that takes it.
 */
public class VertexCriteria {

	final StringBuilder pattern = new StringBuilder();
	final Map<String, Object> parameters = new LinkedHashMap<>();

	public VertexCriteria vertex(String alias, String... labels) {
		pattern.append('(').append(quote(alias));
		for (String label : labels) {
			pattern.append(':').append(quote(label));
		}
		return this;
	}

	public VertexCriteria vertexProperties(Property... properties) {
		String separator = " {";
		for (Property property : properties) {
			pattern.append(separator).append(quote(property.getKey())).append(": ").append(parameter(parameters, property.getValue()));
			separator = ", ";
		}
		if (properties.length > 0) {
			pattern.append('}');
		}
		return this;
	}

	// OUTGOING, the only direction there is, points from the last vertex to the next one.
	public VertexCriteria relatesTo(Direction direction, String edgeAlias, String relationship) {
		pattern.append(")-[").append(quote(edgeAlias)).append(':').append(quote(relationship)).append("]->");
		return this;
	}
}

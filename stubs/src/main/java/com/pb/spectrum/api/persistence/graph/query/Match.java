// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph.query;

import static com.pb.spectrum.api.persistence.graph.query.GraphStatement.parameter;

import java.util.Map;

/**
 * Each call appends its clause to this statement and returns it.
 */
public class Match implements GraphStatement {

	private final StringBuilder text = new StringBuilder("MATCH ");
	private final Map<String, Object> parameters;

	Match(VertexCriteria criteria) {
		text.append(criteria.pattern).append(')');
		parameters = criteria.parameters;
	}

	public Match where(Operand condition) {
		text.append(" WHERE ").append(condition.toCypher(parameters));
		return this;
	}

	// Replaces every property of the matched vertex with the map.
	public Match set(Operand operand, Map<String, Object> properties) {
		text.append(" SET ").append(operand.toCypher(parameters)).append(" = ").append(parameter(parameters, properties));
		return this;
	}

	public Match delete(boolean detach, Result result) {
		text.append(detach ? " DETACH DELETE " : " DELETE ").append(result.text);
		return this;
	}

	public Match returnValue(Result result) {
		text.append(" RETURN ").append(result.text);
		return this;
	}

	@Override
	public String getText() {
		return text.toString();
	}

	@Override
	public Map<String, Object> getParameters() {
		return parameters;
	}
}

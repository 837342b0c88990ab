// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph.query;

import static com.pb.spectrum.api.persistence.graph.query.GraphStatement.parameter;
import static com.pb.spectrum.api.persistence.graph.query.GraphStatement.quote;

public class Operands {

	public static Operand field(String alias, String key) {
		return parameters -> quote(alias) + "." + quote(key);
	}

	public static Operand value(Object value) {
		return parameters -> parameter(parameters, value);
	}

	public static Operand id(String alias) {
		return parameters -> "id(" + quote(alias) + ")";
	}

	public static Operand alias(String alias) {
		return parameters -> quote(alias);
	}
}

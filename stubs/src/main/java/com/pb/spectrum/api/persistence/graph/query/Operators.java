// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph.query;

public class Operators {

	public static Operand eq(Operand left, Operand right) {
		return parameters -> left.toCypher(parameters) + " = " + right.toCypher(parameters);
	}
}

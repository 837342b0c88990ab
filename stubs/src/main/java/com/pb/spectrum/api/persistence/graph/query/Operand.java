// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph.query;

import java.util.Map;

/**
 * An operand or condition of a statement; its values go into the statement's parameters.
 */
public interface Operand {

	String toCypher(Map<String, Object> parameters);
}

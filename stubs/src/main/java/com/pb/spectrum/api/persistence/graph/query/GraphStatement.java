// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph.query;

import java.util.Map;

/**
 * A Cypher statement: names in backticks, every value passed as a parameter.
 */
public interface GraphStatement {

	String getText();

	Map<String, Object> getParameters();

	static String quote(String name) {
		return "`" + name.replace("`", "``") + "`";
	}

	// Adds the value to the parameters under a new name and returns the reference to it.
	static String parameter(Map<String, Object> parameters, Object value) {
		String name = "p" + parameters.size();
		parameters.put(name, value);
		return "$" + name;
	}
}

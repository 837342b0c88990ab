// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph.query;

import static com.pb.spectrum.api.persistence.graph.query.GraphStatement.quote;

/**
 * What a statement deletes or returns.
 */
public class Result {

	final String text;

	Result(String text) {
		this.text = text;
	}

	public Result as(String name) {
		return new Result(text + " AS " + quote(name));
	}
}

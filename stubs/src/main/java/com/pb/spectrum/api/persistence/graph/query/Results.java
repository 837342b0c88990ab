// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph.query;

import static com.pb.spectrum.api.persistence.graph.query.GraphStatement.quote;

public class Results {

	public static Result alias(String alias) {
		return new Result(quote(alias));
	}

	public static Result id(String alias) {
		return new Result("id(" + quote(alias) + ")");
	}
}

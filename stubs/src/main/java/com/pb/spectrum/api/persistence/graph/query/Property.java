// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph.query;

/**
 * A property key with the value it must equal, or the value to store.
 */
public class Property {

	private final String key;
	private final Object value;

	private Property(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public static Property eq(String key, Object value) {
		return new Property(key, value);
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}

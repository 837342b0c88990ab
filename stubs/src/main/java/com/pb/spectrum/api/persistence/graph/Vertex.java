// Stand-in for the graph persistence API that hands the work on to Neo4j embedded.
package com.pb.spectrum.api.persistence.graph;

import com.pb.spectrum.api.persistence.graph.query.Property;
import org.neo4j.graphdb.Label;
import org.neo4j.graphdb.Node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Null id until saved. One read from the database holds its node's id, labels and properties.
 */
public class Vertex {

	Long id;
	final List<String> labels = new ArrayList<>();
	final Map<String, Object> properties = new LinkedHashMap<>();

	Vertex(String label) {
		labels.add(label);
	}

	Vertex(Node node) {
		id = node.getId();
		for (Label label : node.getLabels()) {
			labels.add(label.name());
		}
		// Whole numbers are read as Long, whatever width they were stored with.
		node.getAllProperties().forEach((key, value) -> properties.put(key,
				value instanceof Integer || value instanceof Short || value instanceof Byte ? ((Number) value).longValue() : value));
	}

	public Vertex properties(Property... vertexProperties) {
		for (Property property : vertexProperties) {
			properties.put(property.getKey(), property.getValue());
		}
		return this;
	}

	public Long getId() {
		return id;
	}

	public List<String> getLabels() {
		return labels;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}
}

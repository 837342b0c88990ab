package com.pb.spectrum.common.lineage.model;

import java.util.Map;

public class PrimaryEntity extends Entity  {

	/**
	 * Null until setEntityProperties is called; the same map reference is stored and returned, not
	 * a copy.
	 */
	private Map<String, Object> entityProperties;
	
	/**
	 * Sets the entity properties
	 * @param entityProperties - Holds the map of property name (key) and values
	 */
	public void setEntityProperties(Map<String, Object> entityProperties) {
		this.entityProperties = entityProperties;
	}
	
	/**
	 * Gets the entity properties
	 * @return - Contains a map of property name (key) and value
	 */
	public Map<String, Object> getEntityProperties() {
		return entityProperties;
	}

	public PrimaryEntity(String nodeLabel, String key, String value) {
		super(nodeLabel, key, value);
	}
}

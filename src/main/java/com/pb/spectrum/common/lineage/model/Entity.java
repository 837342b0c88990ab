package com.pb.spectrum.common.lineage.model;

/**
 * With only a package-private constructor, only classes in this package can create or subclass it.
 */
public class Entity {

	// Entity label
	String entityLabel;
	
	// Entity key
	String key;
	
	// Entity value
	String value;
	
	/**
	 * Constructs entity information; none of the arguments may be null.
	 * @param entityLabel: Entity label
	 * @param key: Entity key
	 * @param value: Entity value
	 */
	Entity(String entityLabel, String key, String value) {
		// Rejects any null up front, so the values set here are never null.
		if(entityLabel == null || key == null || value == null)
			throw new IllegalArgumentException("entityLabel, key and value should not be null. ");

		this.key = key;
		this.entityLabel = entityLabel;
		this.value = value;
	}

	/**
	 * @return entityLabel
	 */
	public String getEntityLabel() {
		return entityLabel;
	}

	/**
	 * @return key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return value
	 */
	public String getValue() {
		return value;
	}
}

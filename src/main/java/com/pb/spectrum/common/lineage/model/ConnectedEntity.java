/*
 * Holds an entity reached through a labelled relationship in a given direction, plus a
 * composite-primary-key flag; every field is set once at construction.
 */
package com.pb.spectrum.common.lineage.model;

import com.pb.spectrum.common.lineage.manager.Direction;

public class ConnectedEntity extends Entity {
	
	private final String relationshipLabel;
	private final Direction direction;
	private final Boolean compositePrimaryKey ;

	public ConnectedEntity(String entityLabel, String key, String value, String relationshipLabel, Direction direction,
			Boolean compositePrimaryKey) {
		// Entity throws IllegalArgumentException on a null label, key or value, but the three
		// arguments stored below are not checked.
		super(entityLabel, key, value);
		this.relationshipLabel = relationshipLabel;
		this.direction = direction;
		this.compositePrimaryKey = compositePrimaryKey;
	}

	public String getRelationshipLabel() {
		return relationshipLabel;
	}

	public Direction getDirection() {
		return direction;
	}
	
	public Boolean isCompositePrimaryKey() {
		return compositePrimaryKey;
	}
	
}

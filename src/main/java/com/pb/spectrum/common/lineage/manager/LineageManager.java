/*
 * Records lineage in the graph: entities become vertices found by a label and one key property,
 * and relationships between them become edges. addConnectedEntities and deleteConnectedEntities
 * work as a pair through a count property on the primary vertex. Each add raises the count and
 * links the connected entities; each delete removes those links and lowers the count, and the
 * vertex is deleted only when the count reaches zero. addEntity, createRelationship and
 * deleteEntity act on single vertices or edges without touching the count. Runtime failures in the
 * paired methods are rethrown as LineageManagerException.
 */
package com.pb.spectrum.common.lineage.manager;

import com.pb.spectrum.api.persistence.graph.GraphProvider;
import com.pb.spectrum.api.persistence.graph.Vertex;
import com.pb.spectrum.api.persistence.graph.query.Property;
import com.pb.spectrum.common.lineage.model.ConnectedEntity;
import com.pb.spectrum.common.lineage.model.Entity;
import com.pb.spectrum.common.lineage.model.PrimaryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LineageManager {
	
	private final GraphApiManager graphApiManager;
	private static final String COUNT = "count";
	
	public LineageManager(GraphProvider graphProvider) {
		graphApiManager = new GraphApiManager(graphProvider);
	}
	
	public void registerLabel(String label, String key){
		graphApiManager.registerLabel(label, key);
	}
	
	public void addConnectedEntities(PrimaryEntity primaryEntity,
			List<ConnectedEntity> connectedEntities) throws LineageManagerException {
		// The primary vertex is created or has its count raised before any edge is made, so a
		// failure while connecting leaves the count already raised.
		Vertex addedVertex = addVertexWithCount(primaryEntity);
		try {
			for (ConnectedEntity connectedNode : connectedEntities) {				
				Vertex connectedVertex = graphApiManager.findVertex(connectedNode.getEntityLabel(), connectedNode.getKey(),
						connectedNode.getValue());
				// Connected entities that have no vertex yet are skipped without an error.
				if(connectedVertex != null){
					// IN makes the edge run from the connected vertex to the primary one; OUT runs
					// it the other way.
					if(connectedNode.getDirection() == Direction.IN){
						graphApiManager.createEdge(connectedNode.getRelationshipLabel(), connectedVertex, addedVertex);
					} else{
						graphApiManager.createEdge(connectedNode.getRelationshipLabel(), addedVertex, connectedVertex);
					}
				}
			}
		} catch (RuntimeException  e) {
			throw new LineageManagerException("Error while connecting with entities" + e.getMessage());
		}
	}
	
	// The count property tracks how many times the entity has been added
	private Vertex addVertexWithCount(PrimaryEntity primaryEntity) throws LineageManagerException {
		Vertex vertex = null;
		if (primaryEntity != null) {
			try {
				vertex = graphApiManager.findVertex(primaryEntity.getEntityLabel(),
						primaryEntity.getKey(), primaryEntity.getValue());

				// Example: a new entity is stored with count 1; a found vertex with count 2 is
				// updated to 3, and a found vertex without a count is set to 1.
				if (vertex == null) {
					List<Property> vertexProperties = new ArrayList<>();
					if (primaryEntity.getEntityProperties() != null && !primaryEntity.getEntityProperties().isEmpty()) {
						vertexProperties = primaryEntity.getEntityProperties().entrySet().stream()
								.map(vertexPropertyEntry -> Property.eq(vertexPropertyEntry.getKey(), vertexPropertyEntry.getValue()))
								.collect(Collectors.toList());
					}
					vertexProperties.add(Property.eq(COUNT, 1));
					vertexProperties.add(Property.eq(primaryEntity.getKey(), primaryEntity.getValue()));
					vertex = graphApiManager.createVertex(primaryEntity.getEntityLabel(), vertexProperties);
				} else {
					Long count = (Long) vertex.getProperty(COUNT);
					if(count == null){
						count = 0L;
					}
					vertex.setProperty(COUNT, count + 1);
					graphApiManager.updateVertex(primaryEntity.getEntityLabel(), vertex);
				}
			} catch (RuntimeException e) {
				throw new LineageManagerException("Error while adding Vertex.." + e.getMessage());
			}
		}
		return vertex;
	}
	
	/**
	 * Creates a vertex with the entity's properties plus its key but no count, and does not look
	 * for an existing vertex with the same key first.
	 */
	public void addEntity(PrimaryEntity primaryEntity) {
		if(primaryEntity != null){
			List<Property> vertexProperties = new ArrayList<>();
			if(primaryEntity.getEntityProperties() != null && !primaryEntity.getEntityProperties().isEmpty()){
				vertexProperties = primaryEntity.getEntityProperties().entrySet().stream()
				    .map(vertexPropertyEntry -> Property.eq(vertexPropertyEntry.getKey(), vertexPropertyEntry.getValue())).collect(Collectors.toList());
			}
			vertexProperties.add(Property.eq(primaryEntity.getKey(), primaryEntity.getValue()));
			graphApiManager.createVertex(primaryEntity.getEntityLabel(), vertexProperties);
		}
	}
	
	public void createRelationship(String relationshipLabel, Entity fromEntity, Entity toEntity){
		Vertex fromVertex = graphApiManager.findVertex(fromEntity.getEntityLabel(),
				fromEntity.getKey(), fromEntity.getValue());
		Vertex toVertex = graphApiManager.findVertex(toEntity.getEntityLabel(),
				toEntity.getKey(), toEntity.getValue());
		// Nothing is created when either entity has no vertex.
		if (fromVertex != null && toVertex != null) {
			graphApiManager.createEdge(relationshipLabel, fromVertex,
					toVertex);
		}
	}
	
	public Boolean deleteEntity(Entity entity){
		// Deletes by key value and ignores any count.
		return graphApiManager.deleteVertex(entity.getEntityLabel(), entity.getKey(), entity.getValue());
	}
	
	public void deleteConnectedEntities(PrimaryEntity primaryEntity,
			List<ConnectedEntity> connectedEntities) throws LineageManagerException {
		Vertex vertexToDelete = graphApiManager.findVertex(primaryEntity.getEntityLabel(), primaryEntity.getKey(),
				primaryEntity.getValue());
		// An entity with no vertex has nothing to remove.
		if(vertexToDelete == null){
			return;
		}
		
		try{
			for (ConnectedEntity connectedNode : connectedEntities) {
				// Edges to connected entities whose isCompositePrimaryKey is false are removed on
				// every call; edges to those where it is true stay until the vertex itself is
				// deleted below.
				if(!connectedNode.isCompositePrimaryKey()){
					Vertex linkedVertex = graphApiManager.findVertex(connectedNode.getEntityLabel(),
							connectedNode.getKey(), connectedNode.getValue());
					if(connectedNode.getDirection() == Direction.IN){
						// A connected entity with no vertex gives a null linkedVertex, and
						// deleteEdge then returns false.
						graphApiManager.deleteEdge(connectedNode.getRelationshipLabel(), linkedVertex, vertexToDelete);
					} else{
						graphApiManager.deleteEdge(connectedNode.getRelationshipLabel(), vertexToDelete, linkedVertex);
					}
				}
			}
		} catch(RuntimeException e){
			throw new LineageManagerException("Error while removing edges of the connected entities" + e.getMessage());
		}
		
		try{
			// A vertex without a count, such as one made by addEntity, counts as added once.
			Long count = (Long) vertexToDelete.getProperty(COUNT);
			if(count == null){
				count = 1L;
			}
			// Example: count 3 becomes 2 and the vertex stays; count 1 becomes 0 and the vertex is
			// deleted below.
			vertexToDelete.setProperty(COUNT, count - 1);
			// The update runs before the deleteEdge calls below, whose match uses all of this
			// vertex's properties, so the stored count must already equal the lowered in-memory
			// value.
			graphApiManager.updateVertex(primaryEntity.getEntityLabel(), vertexToDelete);

			if((Long) vertexToDelete.getProperty(COUNT) == 0) {
				for (ConnectedEntity connectedNode : connectedEntities) {
					if (connectedNode.isCompositePrimaryKey()) {
						Vertex linkedVertex = graphApiManager.findVertex(connectedNode.getEntityLabel(),
								connectedNode.getKey(), connectedNode.getValue());
						graphApiManager.deleteEdge(connectedNode.getRelationshipLabel(), linkedVertex, vertexToDelete);
					}
				}
				// The key value is read from the vertex rather than from the entity.
				graphApiManager.deleteVertex(primaryEntity.getEntityLabel(), primaryEntity.getKey(), vertexToDelete.getProperty(primaryEntity.getKey()));
			}
		}catch (RuntimeException e){
			throw new LineageManagerException("Error while deleting the vertex: " + e.getMessage());
		}
	}
	
	/**
	 * keyValue serves both as the parent's key value and as the children's link attribute value.
	 * Each child found is unlinked from the parent when the parent exists, then deleted by its own
	 * key.
	 */
	public void removeRelatedEntities(String parentEntityLabel, String parentEntityKey, String childEntityLabel, String childEntityKey, String childLinkAttribute, String relationshipLabel, String keyValue){
		List<Vertex> verticesList = graphApiManager.findVertices(childEntityLabel, childLinkAttribute, keyValue);
		Vertex parentVertex = graphApiManager.findVertex(parentEntityLabel, parentEntityKey, keyValue);
		for(Vertex childVertex : verticesList){
			if(parentVertex != null && childVertex != null){
				graphApiManager.deleteEdge(relationshipLabel, parentVertex, childVertex);
			}
			graphApiManager.deleteVertex(childEntityLabel, childEntityKey, childVertex.getProperty(childEntityKey));
		}
	}

}

/*
 * Thin wrapper over a graph provider's statement builder and factories that finds, creates,
 * updates and deletes vertices and edges. Each operation fetches the graph from the provider when
 * it is called, while the vertex factory, edge factory and statement builder are taken once in the
 * constructor. Lookups match a label and one key property. Updates and deletions run match
 * statements and report success by whether the result has a first alias. LineageManager in the
 * same package builds its lineage operations on these calls.
 */
package com.pb.spectrum.common.lineage.manager;

import com.pb.spectrum.api.persistence.graph.Edge;
import com.pb.spectrum.api.persistence.graph.EdgeFactory;
import com.pb.spectrum.api.persistence.graph.Graph;
import com.pb.spectrum.api.persistence.graph.GraphProvider;
import com.pb.spectrum.api.persistence.graph.Vertex;
import com.pb.spectrum.api.persistence.graph.VertexFactory;
import com.pb.spectrum.api.persistence.graph.query.Criteria;
import com.pb.spectrum.api.persistence.graph.query.GraphResult;
import com.pb.spectrum.api.persistence.graph.query.GraphStatement;
import com.pb.spectrum.api.persistence.graph.query.GraphStatementBuilder;
import com.pb.spectrum.api.persistence.graph.query.Match;
import com.pb.spectrum.api.persistence.graph.query.Operands;
import com.pb.spectrum.api.persistence.graph.query.Operators;
import com.pb.spectrum.api.persistence.graph.query.Property;
import com.pb.spectrum.api.persistence.graph.query.Result;
import com.pb.spectrum.api.persistence.graph.query.Results;
import com.pb.spectrum.api.persistence.graph.query.VertexCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

class GraphApiManager {
	
	/**
	 * Aliases that bind the source vertex, target vertex and edge in the edge-deletion match
	 * pattern.
	 */
	private static final String FROM_ALIAS = "n0";
	private static final String TO_ALIAS = "n1";
	private static final String EDGE_ALIAS = "n2";
	
	private final VertexFactory vertexFactory;
	private final GraphStatementBuilder statementBuilder;
	private final GraphProvider graphProvider;
	private final EdgeFactory edgeFactory;
	
	public GraphApiManager(GraphProvider graphProvider) {
		this.graphProvider = graphProvider;
		vertexFactory = graphProvider.getVertexFactory();
		statementBuilder = graphProvider.getGraphStatementBuilder();
		edgeFactory = graphProvider.getEdgeFactory();
	}
	
	public void registerLabel(String label, String key){
		Graph graph = graphProvider.getGraph();
		// Creates an index for the label on its key property, with both boolean flags passed as
		// true.
		graph.createIndex( label, key, true, true );
	}
	
	public Vertex findVertex(String label, String key, String keyValue){
		// Returns the first match, or null when nothing matches; if several vertices share the key
		// value, the first one in the query result is returned.
		List<Vertex> vertexList = findVertices(label, key, keyValue);
		Vertex vertex = null;
		if(vertexList != null && !vertexList.isEmpty()){
			vertex = vertexList.get(0);
		}
		return vertex;
	}
	
	public List<Vertex> findVertices(String label, String key, String keyValue) {
		Graph graph = graphProvider.getGraph();
		
		// The label also serves as the query alias, so the where clause and the return value refer
		// to the matched vertices by the label itself.
		Match selectStatement = (Match) statementBuilder
				.match( Criteria.match( label, label ) )
				.where( 
						Operators.eq( Operands.field( label, key ),
				Operands.value( keyValue ) ) );
		selectStatement.returnValue( Results.alias( label ) );
		GraphResult result = graph.query( selectStatement);
		// Reads the vertices bound to the alias back as Vertex objects.
		return result.get( label, Vertex.class );
	}
	
	public Vertex createVertex(String label, List<Property> vertexProperties) {
		Vertex vertex =  vertexFactory.vertex(label);
		// A null or empty list leaves the vertex with no properties; the vertex is saved either
		// way.
		if(vertexProperties != null && !vertexProperties.isEmpty()) {
			vertex.properties(vertexProperties.toArray(new Property[vertexProperties.size()]));
		}
		saveVertex(vertex);
		return vertex;
	}
	
	private void saveVertex(Vertex vertex) {
		Graph graph = graphProvider.getGraph();
		graph.save(vertex);
	}
	
	/**
	 * Overwrites the stored vertex's properties with the in-memory vertex's property map. The
	 * match is by graph id, not by key, so the vertex must come from a find or create call that
	 * gave it an id. Returns true when the statement returned a row.
	 */
	public Boolean updateVertex(String label, Vertex vertex) {
		Graph graph = graphProvider.getGraph();
		GraphStatement updateStatement = statementBuilder.match(Criteria.match( label, label ))
			    .where(Operators.eq( Operands.id(label), Operands.value( vertex.getId()) ) )
			            .set(Operands.alias(label),vertex.getProperties())
			            .returnValue(Results.id(label).as("id"));
		GraphResult result = graph.execute(updateStatement);
		return result.getFirstAlias() != null;
	}
	
	/**
	 * Matches vertices of the label whose key property equals keyValue, deletes them and returns
	 * true when a row came back.
	 */
	public Boolean deleteVertex(String label, String key, Object keyValue){
		Graph graph = graphProvider.getGraph();
		
		Match deleteStatement = (Match) statementBuilder.match(Criteria.match( label, label ));
		deleteStatement.where(Operators.eq(Operands.field(label, key), Operands.value(keyValue)));
		deleteStatement.delete(true, Results.alias(label)).returnValue(Results.id(label).as("id"));
	    
	    GraphResult result = graph.execute(deleteStatement);
	    return result.getFirstAlias() != null;
	}
	
	/**
	 * Builds an edge of the given relationship from fromVertex to toVertex and returns the value
	 * that graph.save gives back.
	 */
	public Long createEdge(String relationship, Vertex fromVertex, Vertex toVertex) {
		Graph graph = graphProvider.getGraph();
		Edge edge = edgeFactory
				.edge(
						relationship,
						fromVertex,
						toVertex);
		return graph.save( edge );
	}
	
	public Boolean deleteEdge(String relationship, Vertex fromVertex, Vertex toVertex) {
		// A null endpoint, as when a lookup found nothing, returns false without querying.
		if(fromVertex != null && toVertex != null){
			Graph graph = graphProvider.getGraph();
			List<Property> toProperties = new ArrayList<>();
			// Each property becomes an equality condition, so the match only hits a stored vertex
			// whose values equal every in-memory value; an empty map adds no conditions.
			if(toVertex.getProperties() != null && !toVertex.getProperties().isEmpty()){
				toProperties = toVertex.getProperties().entrySet().stream()
					    .map(entry -> Property.eq(entry.getKey() , entry.getValue())).collect(Collectors.toList());
			}
			
			List<Property> fromProperties = new ArrayList<>();
			if(fromVertex.getProperties() != null && !fromVertex.getProperties().isEmpty()){
				fromProperties = fromVertex.getProperties().entrySet().stream()
					    .map(entry -> Property.eq(entry.getKey() , entry.getValue())).collect(Collectors.toList());
			}
			
			// match both vertices by labels and all their properties, then delete the connecting edge
			GraphStatement deleteStatement = statementBuilder.match( Criteria
					.match( FROM_ALIAS, fromVertex.getLabels() .toArray( new String[ fromVertex.getLabels().size()] ) )
					.vertexProperties(fromProperties.toArray(new Property[fromProperties.size()]))
					.relatesTo( com.pb.spectrum.api.persistence.graph.Direction.OUTGOING, EDGE_ALIAS, relationship )
					.vertex(TO_ALIAS, toVertex.getLabels() .toArray( new String[ toVertex.getLabels().size()] ))
					.vertexProperties(toProperties.toArray(new Property[toProperties.size()])) )
					.delete(true, Results.alias(EDGE_ALIAS))
					.returnValue(Results.id(EDGE_ALIAS).as("id"));
			GraphResult result = graph.execute(deleteStatement);
			return result.getFirstAlias() != null;
		} else {
			return false;
		}
	}
}

/*
 * Builds a small lineage graph on an embedded Neo4j database and prints it twice. A table vertex
 * and a file vertex are added first. Then a stage linked to both by the same two links is added
 * twice and deleted once, and the nodes and edges are printed after each phase. The database lives
 * in a new temporary folder and is shut down at the end whatever happens.
 */
package com.pb.spectrum.common.lineage;

import static com.pb.spectrum.common.lineage.LineageConstants.*;

import com.pb.spectrum.api.persistence.graph.GraphProvider;
import com.pb.spectrum.common.lineage.manager.Direction;
import com.pb.spectrum.common.lineage.manager.LineageManager;
import com.pb.spectrum.common.lineage.model.ConnectedEntity;
import com.pb.spectrum.common.lineage.model.PrimaryEntity;
import org.neo4j.configuration.GraphDatabaseSettings;
import org.neo4j.dbms.api.DatabaseManagementService;
import org.neo4j.dbms.api.DatabaseManagementServiceBuilder;
import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Transaction;

import java.nio.file.Files;
import java.util.List;

/**
 * Records a stage that reads from a table item and writes to a file item, adds it twice and deletes
 * it once, on a Neo4j embedded database in a temporary folder, and prints the graph.
 */
public class LineageExample {

	private static final String STAGE_LABEL = "Stage";

	public static void main(String[] args) throws Exception {
		DatabaseManagementService service = new DatabaseManagementServiceBuilder(Files.createTempDirectory("lineage")).build();
		GraphDatabaseService database = service.database(GraphDatabaseSettings.DEFAULT_DATABASE_NAME);
		try {
			LineageManager manager = new LineageManager(new GraphProvider(database));
			// Registering a label creates an index on that label and key, as the manager test
			// checks.
			manager.registerLabel(TABLE_ITEM_LABEL, TABLE_ITEM_KEY);
			manager.registerLabel(FILE_ITEM_LABEL, FILE_ITEM_KEY);
			manager.addEntity(new PrimaryEntity(TABLE_ITEM_LABEL, TABLE_ITEM_KEY, "customers"));
			manager.addEntity(new PrimaryEntity(FILE_ITEM_LABEL, FILE_ITEM_KEY, "customers.csv"));

			PrimaryEntity stage = new PrimaryEntity(STAGE_LABEL, STAGE_KEY, "export");
			// The table feeds the stage (IN gives table-readsFrom->stage) and the stage feeds the
			// file (OUT gives stage-writesTo->file); only the file link is marked composite.
			List<ConnectedEntity> connectedEntities = List.of(
					new ConnectedEntity(TABLE_ITEM_LABEL, TABLE_ITEM_KEY, "customers", READS_FROM, Direction.IN, false),
					new ConnectedEntity(FILE_ITEM_LABEL, FILE_ITEM_KEY, "customers.csv", WRITES_TO, Direction.OUT, true));
			manager.addConnectedEntities(stage, connectedEntities);
			// The manager test expects the second add to raise the stage's count to 2 rather than
			// make a second stage vertex.
			manager.addConnectedEntities(stage, connectedEntities);
			print("After adding the stage twice:", database);

			manager.deleteConnectedEntities(stage, connectedEntities);
			print("After deleting it once:", database);
		} finally {
			service.shutdown();
		}
	}

	private static void print(String heading, GraphDatabaseService database) {
		System.out.println(heading);
		try (Transaction transaction = database.beginTx()) {
			// Reads in one transaction without committing, printing a table of nodes and then a
			// table of edges by label.
			System.out.print(transaction.execute("MATCH (n) RETURN labels(n) AS labels, properties(n) AS properties").resultAsString());
			System.out.print(transaction.execute("MATCH (a)-[r]->(b) RETURN labels(a) AS from, type(r) AS edge, labels(b) AS to").resultAsString());
		}
	}
}

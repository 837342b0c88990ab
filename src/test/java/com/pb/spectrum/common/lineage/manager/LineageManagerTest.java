/*
 * Tests LineageManager against an embedded Neo4j database that all tests share and that is emptied
 * before each one, checking the graph with direct Cypher reads. The fixtures are a stage, a table
 * and a file, with stage links that read from the table and write to the file. Tests add the table
 * and file first when a link must find them. Helpers return edges as sorted text and stage counts
 * as longs so that assertions can compare whole lists.
 */
package com.pb.spectrum.common.lineage.manager;

import static com.pb.spectrum.common.lineage.LineageConstants.*;
import static org.junit.jupiter.api.Assertions.*;

import com.pb.spectrum.api.persistence.graph.GraphProvider;
import com.pb.spectrum.common.lineage.model.ConnectedEntity;
import com.pb.spectrum.common.lineage.model.PrimaryEntity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.neo4j.configuration.GraphDatabaseSettings;
import org.neo4j.dbms.api.DatabaseManagementService;
import org.neo4j.dbms.api.DatabaseManagementServiceBuilder;
import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Transaction;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Runs each job on a Neo4j embedded database and reads the graph back with Cypher.
 */
class LineageManagerTest {

	private static final String STAGE_LABEL = "Stage";
	private static final String CONNECTION_LABEL = "Connection";

	/**
	 * Static so that one database and one manager serve every test; startDatabase starts them and
	 * stopDatabase shuts the service down.
	 */
	private static DatabaseManagementService service;
	private static GraphDatabaseService database;
	private static LineageManager manager;

	private final PrimaryEntity stage = new PrimaryEntity(STAGE_LABEL, STAGE_KEY, "export");
	private final PrimaryEntity table = new PrimaryEntity(TABLE_ITEM_LABEL, TABLE_ITEM_KEY, "customers");
	private final PrimaryEntity file = new PrimaryEntity(FILE_ITEM_LABEL, FILE_ITEM_KEY, "customers.csv");
	// Reads from the table (not composite) and writes to the file (composite).
	private final List<ConnectedEntity> stageLinks = List.of(
			new ConnectedEntity(TABLE_ITEM_LABEL, TABLE_ITEM_KEY, "customers", READS_FROM, Direction.IN, false),
			new ConnectedEntity(FILE_ITEM_LABEL, FILE_ITEM_KEY, "customers.csv", WRITES_TO, Direction.OUT, true));

	@BeforeAll
	static void startDatabase() throws Exception {
		service = new DatabaseManagementServiceBuilder(Files.createTempDirectory("lineage-test")).build();
		database = service.database(GraphDatabaseSettings.DEFAULT_DATABASE_NAME);
		manager = new LineageManager(new GraphProvider(database));
	}

	@AfterAll
	static void stopDatabase() {
		service.shutdown();
	}

	@BeforeEach
	void clearGraph() {
		// Removes every node with its relationships so each test starts from an empty graph on the
		// shared database; indexes made by registerLabel are not dropped by this.
		cypher("MATCH (n) DETACH DELETE n", Map.of());
	}

	private static List<Map<String, Object>> cypher(String query, Map<String, Object> parameters) {
		try (Transaction transaction = database.beginTx()) {
			// Rows are collected into a list before the commit, since the result cannot be read
			// once the transaction closes.
			List<Map<String, Object>> rows = transaction.execute(query, parameters).stream().collect(Collectors.toList());
			transaction.commit();
			return rows;
		}
	}

	// Each edge as "from key value-relationship->to key value".
	private static List<Object> edges() {
		// Names each end by its id property, or by name when it has none, and sorts the strings so
		// that creation order does not matter.
		return cypher("MATCH (a)-[r]->(b) RETURN coalesce(a.id, a.name) + '-' + type(r) + '->' + coalesce(b.id, b.name) AS edge"
				+ " ORDER BY edge", Map.of()).stream().map(row -> row.get("edge")).collect(Collectors.toList());
	}

	private static List<Object> stageCounts() {
		// Counts come back as Number and are turned into long values to match the 1L and 2L
		// literals in the assertions.
		return cypher("MATCH (n:Stage) RETURN n.count AS count", Map.of()).stream()
				.map(row -> ((Number) row.get("count")).longValue()).collect(Collectors.toList());
	}

	private void addTableAndFile() {
		manager.addEntity(table);
		manager.addEntity(file);
	}

	@Test
	void registerLabelCreatesAnIndexOnLabelAndKey() {
		manager.registerLabel(FILE_ITEM_LABEL, FILE_ITEM_KEY);

		assertFalse(cypher("SHOW INDEXES YIELD labelsOrTypes, properties WHERE labelsOrTypes = [$label] AND properties = [$key]"
				+ " RETURN 1", Map.of("label", FILE_ITEM_LABEL, "key", FILE_ITEM_KEY)).isEmpty());
	}

	@Test
	void addEntityCreatesVertexWithPropertiesAndKeyButNoCount() {
		table.setEntityProperties(Map.of(DISPLAY_NAME, "Customers"));
		manager.addEntity(table);

		assertEquals(List.of(Map.of("labels", List.of(TABLE_ITEM_LABEL), "properties", Map.of(TABLE_ITEM_KEY, "customers", DISPLAY_NAME, "Customers"))),
				cypher("MATCH (n) RETURN labels(n) AS labels, properties(n) AS properties", Map.of()));
	}

	@Test
	void addConnectedEntitiesCountsPrimaryAndLinksItByDirection() throws Exception {
		addTableAndFile();
		// The third link names a file that was never added; the assertions show it gets no edge
		// while the stage count still goes to 1.
		List<ConnectedEntity> links = List.of(stageLinks.get(0), stageLinks.get(1),
				new ConnectedEntity(FILE_ITEM_LABEL, FILE_ITEM_KEY, "missing.csv", WRITES_TO, Direction.OUT, true));

		manager.addConnectedEntities(stage, links);
		assertEquals(List.of(1L), stageCounts());
		// Direction decides which way each edge points: IN makes the table the source, OUT makes
		// the stage the source.
		assertEquals(List.of("customers-readsFrom->export", "export-writesTo->customers.csv"), edges());

		manager.addConnectedEntities(stage, links);
		assertEquals(List.of(2L), stageCounts());
	}

	@Test
	void createRelationshipLinksOnlyEntitiesThatExist() {
		addTableAndFile();

		manager.createRelationship(WRITES_TO, table, file);
		// The stage was never added, so this call is expected to create no edge.
		manager.createRelationship(WRITES_TO, table, stage);

		assertEquals(List.of("customers-writesTo->customers.csv"), edges());
	}

	@Test
	void deleteEntityRemovesEveryVertexWithTheKeyValue() {
		manager.addEntity(table);
		// Adding the same entity twice makes two vertices with the same key value; one
		// deleteEntity call removes both and returns true, and the next finds nothing and returns
		// false.
		manager.addEntity(table);
		manager.addEntity(file);

		assertTrue(manager.deleteEntity(table));
		assertEquals(List.of(Map.of("name", "customers.csv")), cypher("MATCH (n) RETURN n.name AS name", Map.of()));
		assertFalse(manager.deleteEntity(table));
	}

	@Test
	void deleteConnectedEntitiesCountsDownThenRemovesVertex() throws Exception {
		addTableAndFile();
		manager.addConnectedEntities(stage, stageLinks);
		manager.addConnectedEntities(stage, stageLinks);

		manager.deleteConnectedEntities(stage, stageLinks);
		assertEquals(List.of(1L), stageCounts());
		// After one of two deletes the count is 1, both readsFrom edges are gone and the two
		// composite writesTo edges remain.
		assertEquals(List.of("export-writesTo->customers.csv", "export-writesTo->customers.csv"), edges());

		manager.deleteConnectedEntities(stage, stageLinks);
		assertEquals(List.of(), stageCounts());
		assertEquals(List.of(), edges());
		// The stage vertex is removed once its count reaches zero, while the table and file stay.
		assertEquals(2, cypher("MATCH (n) RETURN n", Map.of()).size());
	}

	@Test
	void deleteConnectedEntitiesSkipsMissingEntityAndRemovesOneWithoutCount() throws Exception {
		addTableAndFile();
		// With no stage vertex at all, the delete changes nothing.
		manager.deleteConnectedEntities(stage, stageLinks);
		assertEquals(2, cypher("MATCH (n) RETURN n", Map.of()).size());

		manager.addEntity(stage);
		// A stage added by addEntity has no count, and the delete removes it outright.
		manager.deleteConnectedEntities(stage, stageLinks);
		assertEquals(2, cypher("MATCH (n) RETURN n", Map.of()).size());
	}

	@Test
	void removeRelatedEntitiesRemovesLinkedChildrenOnly() {
		PrimaryEntity connection = new PrimaryEntity(CONNECTION_LABEL, CONNECTION_KEY, "warehouse");
		manager.addEntity(connection);
		// Three tables are linked from the warehouse connection, but only two carry its name in
		// their connection property; those two are removed, leaving the connection and stock.
		for (String[] child : new String[][] { { "customers", "warehouse" }, { "orders", "warehouse" }, { "stock", "shop" } }) {
			PrimaryEntity childTable = new PrimaryEntity(TABLE_ITEM_LABEL, TABLE_ITEM_KEY, child[0]);
			childTable.setEntityProperties(Map.of(CONNECTION, child[1]));
			manager.addEntity(childTable);
			manager.createRelationship(TABLE_ITEM_BELONG_TO, connection, childTable);
		}

		manager.removeRelatedEntities(CONNECTION_LABEL, CONNECTION_KEY, TABLE_ITEM_LABEL, TABLE_ITEM_KEY, CONNECTION,
				TABLE_ITEM_BELONG_TO, "warehouse");

		assertEquals(List.of("warehouse-tableBelongsTo->stock"), edges());
		assertEquals(2, cypher("MATCH (n) RETURN n", Map.of()).size());
	}

	@Test
	void entityWithNullLabelKeyOrValueIsRefused() {
		// A null label, key or key value is refused at construction.
		assertThrows(IllegalArgumentException.class, () -> new PrimaryEntity(null, STAGE_KEY, "export"));
		assertThrows(IllegalArgumentException.class, () -> new PrimaryEntity(STAGE_LABEL, null, "export"));
		assertThrows(IllegalArgumentException.class,
				() -> new ConnectedEntity(TABLE_ITEM_LABEL, TABLE_ITEM_KEY, null, READS_FROM, Direction.IN, false));
	}
}

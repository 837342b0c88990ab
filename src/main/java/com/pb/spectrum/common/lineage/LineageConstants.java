/*
 * String constants shared by the lineage code: vertex labels and the property each label is keyed
 * by, relationship names used as edge labels, and further property names. Several key constants
 * share the value "name", so table items, file items and connections are looked up by a name
 * property, while a stage is looked up by "id".
 */
package com.pb.spectrum.common.lineage;

public class LineageConstants {
	
	public static final String STAGE_KEY = "id";
	public static final String CONNECTION_KEY = "name";
	public static final String TABLE_ITEM_KEY = "name";
	public static final String TABLE_ITEM_LABEL = "data_integration_module_TableItem";
	public static final String FILE_ITEM_LABEL = "fileio_DataFileItem";
	public static final String FILE_ITEM_KEY = "name";
	
	public static final String WRITES_TO = "writesTo";
	public static final String READS_FROM = "readsFrom";
	public static final String TABLE_ITEM_BELONG_TO = "tableBelongsTo";
	public static final String TABLE_ITEM_BELONG_TO_IMPACT = "tableBelongsToImpact";
	public static final String FILE_CONNECTION = "fileConnection";
	public static final String FILE_CONNECTION_IMPACT = "fileConnectionImpact";
	
	public static final String TABLE_KEY_SEPARATOR = "_";
	
	public static final String CONNECTION = "connectionName";
	public static final String DISPLAY_NAME = "displayName";
}

/*
 * Describes one table of the initial sync: its name, a priority and a record count, all read from
 * a JSON node. compareTo orders tables by ascending priority, so sorting with it puts lower values
 * first. Equal priorities compare as 0, and a stable sort such as Collections.sort keeps those
 * tables in their original order.
 */
package de.solroza.advantextab_920.api.model;

import com.fasterxml.jackson.databind.JsonNode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an <code>sync</code> init data table.
 */
public class Tabelle extends ResultValid implements Comparable<Tabelle> {
	
	public static final String FIELD_TABLE_NAME = "TableName";
	public static final String FIELD_PRIORITY = "Priority";
	public static final String FIELD_RECORD_COUNT = "RecordCount";
	
	/**
	 * Name of current table.
	 */
	private String tableName;
	
	/**
	 * The priority of this table.
	 * Tables are ordered by ascending priority value.
	 */
	private int priority;

	/**
	 * The amount of records in this table.
	 */
	private int recordCount;
	
	@Override
	public ApiModel initWithJSON(final Object jsonObject) throws Exception {
		if(!(jsonObject instanceof JsonNode)) {
			throw new JSONException("No JSONObject found for Tabelle!");
		} else {
			JsonNode jsonObjectTmp = (JsonNode) jsonObject;
			// All three keys are required; a missing key makes findValue return null, and the call
			// on it throws a NullPointerException. asInt() gives 0 for a value that is not
			// numeric.
			setTableName(jsonObjectTmp.findValue(FIELD_TABLE_NAME).asText());
			setPriority(jsonObjectTmp.findValue(FIELD_PRIORITY).asInt());
			setRecordCount(jsonObjectTmp.findValue(FIELD_RECORD_COUNT).asInt());
		}
		return this;
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public void setTableName(final String tableName) {
		this.tableName = tableName;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public void setPriority(final int priority) {
		this.priority = priority;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(final int recordCount) {
		this.recordCount = recordCount;
	}

	@Override
	public int compareTo(Tabelle another) {
		// Comparing directly instead of subtracting avoids int overflow; for example,
		// Integer.MIN_VALUE minus 1 would wrap around to a positive number and reverse the order.
		if(this.getPriority() > another.getPriority()) {
			return 1;
		} else if(this.getPriority() < another.getPriority()) {
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}
}

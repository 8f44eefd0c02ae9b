/*
 * Converts one record, an integer ID plus ten text labels, between three forms: a Jackson JSON
 * tree from the API, ContentValues for the ZAHLZIEL table, and a database Cursor. The JSON keys
 * and the table columns use the same names, ZahlZielBez and ZahlZielBez1 to ZahlZielBez9. As a
 * result, initWithJSON and initWithCursor fill exactly the fields that toContentValues writes
 * back. When the JSON marks the record as a delete, only its ID and Type are read.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ZahlZiel extends LocalizableModel {

	@Override
	public ApiModel initWithJSON(Object jsonObject) throws Exception {
		// Only a Jackson JsonNode is accepted; any other object, null included, ends in the
		// JSONException below.
		if (jsonObject instanceof JsonNode) {
			JsonNode jo = (JsonNode) jsonObject;
			// findValue searches the whole tree, not only the top level, and returns null for a
			// missing key, so a record without ID fails here with a NullPointerException.
			setId(jo.findValue("ID").asInt());
			// has looks only at direct children, while findValue below also searches nested nodes.
			if (jo.has("Type")) {
				setType(jo.findValue("Type").asText());
			}
			if (!isTypeDelete()) {
				// Each label is set only if its key is found; an absent key leaves the field at
				// its current value.
				if (jo.findValue("ZahlZielBez") != null) {
					setBez(jo.findValue("ZahlZielBez").asText());
				}
				if (jo.findValue("ZahlZielBez1") != null) {
					setBez1(jo.findValue("ZahlZielBez1").asText());
				}
				if (jo.findValue("ZahlZielBez2") != null) {
					setBez2(jo.findValue("ZahlZielBez2").asText());
				}
				if (jo.findValue("ZahlZielBez3") != null) {
					setBez3(jo.findValue("ZahlZielBez3").asText());
				}
				if (jo.findValue("ZahlZielBez4") != null) {
					setBez4(jo.findValue("ZahlZielBez4").asText());
				}
				if (jo.findValue("ZahlZielBez5") != null) {
					setBez5(jo.findValue("ZahlZielBez5").asText());
				}
				if (jo.findValue("ZahlZielBez6") != null) {
					setBez6(jo.findValue("ZahlZielBez6").asText());
				}
				if (jo.findValue("ZahlZielBez7") != null) {
					setBez7(jo.findValue("ZahlZielBez7").asText());
				}
				if (jo.findValue("ZahlZielBez8") != null) {
					setBez8(jo.findValue("ZahlZielBez8").asText());
				}
				if (jo.findValue("ZahlZielBez9") != null) {
					setBez9(jo.findValue("ZahlZielBez9").asText());
				}
			}
		} else {
			throw new JSONException("No JSONObject found for ZahlZiel!");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}

	@Override
	public String getTableNameForDAO() {
		return "ZAHLZIEL";
	}

	@Override
	public ContentValues toContentValues() {
		// Every label is written, null ones included, and the type is not stored.
		ContentValues cv = new ContentValues();

		cv.put("ID", getId());
		cv.put("ZahlZielBez", getBez());
		cv.put("ZahlZielBez1", getBez1());
		cv.put("ZahlZielBez2", getBez2());
		cv.put("ZahlZielBez3", getBez3());
		cv.put("ZahlZielBez4", getBez4());
		cv.put("ZahlZielBez5", getBez5());
		cv.put("ZahlZielBez6", getBez6());
		cv.put("ZahlZielBez7", getBez7());
		cv.put("ZahlZielBez8", getBez8());
		cv.put("ZahlZielBez9", getBez9());

		return cv;
	}

	@Override
	public SolrozaModel initWithCursor(Cursor c) {
		// ID must be a column of the cursor. Each label column is read only when getColumnIndex
		// finds it, so a query that selects fewer columns leaves those fields unchanged.
		setId(c.getInt(c.getColumnIndex("ID")));
		if (c.getColumnIndex("ZahlZielBez") > -1) {
			setBez(c.getString(c.getColumnIndex("ZahlZielBez")));
		}
		if (c.getColumnIndex("ZahlZielBez1") > -1) {
			setBez1(c.getString(c.getColumnIndex("ZahlZielBez1")));
		}
		if (c.getColumnIndex("ZahlZielBez2") > -1) {
			setBez2(c.getString(c.getColumnIndex("ZahlZielBez2")));
		}
		if (c.getColumnIndex("ZahlZielBez3") > -1) {
			setBez3(c.getString(c.getColumnIndex("ZahlZielBez3")));
		}
		if (c.getColumnIndex("ZahlZielBez4") > -1) {
			setBez4(c.getString(c.getColumnIndex("ZahlZielBez4")));
		}
		if (c.getColumnIndex("ZahlZielBez5") > -1) {
			setBez5(c.getString(c.getColumnIndex("ZahlZielBez5")));
		}
		if (c.getColumnIndex("ZahlZielBez6") > -1) {
			setBez6(c.getString(c.getColumnIndex("ZahlZielBez6")));
		}
		if (c.getColumnIndex("ZahlZielBez7") > -1) {
			setBez7(c.getString(c.getColumnIndex("ZahlZielBez7")));
		}
		if (c.getColumnIndex("ZahlZielBez8") > -1) {
			setBez8(c.getString(c.getColumnIndex("ZahlZielBez8")));
		}
		if (c.getColumnIndex("ZahlZielBez9") > -1) {
			setBez9(c.getString(c.getColumnIndex("ZahlZielBez9")));
		}
		return this;
	}

}

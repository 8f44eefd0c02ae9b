/*
 * Holds the server's initial sync description: a revision string, the tables parsed into Tabelle
 * objects and an optional list of integer ids. initWithJSON appends to the lists created in the
 * constructor rather than replacing them, so calling it twice on one instance doubles their
 * contents. getTotalRecordCount sums the record counts of the parsed tables.
 */
package de.solroza.advantextab_920.api.model;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitData extends ResultValid {
	
	public static final String FIELD_REVISION_NUMBER = "RevisionNo";
	public static final String FIELD_TABELLEN = "Tabellen";
    public static final String FIELD_KUNDENIDS = "KundenIDs";
	
	public InitData() {
		super();
		this.tabellen = new ArrayList<>();
		this.kundenIDs = new ArrayList<>();
	}
	
	private List<Integer> kundenIDs;

    private String revisionNumber;

	/**
	 * Containing all tables
	 */
	private List<Tabelle> tabellen;
	
	@Override
	public ApiModel initWithJSON(final Object jsonObject) throws Exception {
		if(!(jsonObject instanceof JsonNode)) {
			throw new JSONException("No JSONObject found for Init Data!");
		} else {
			JsonNode jsonObjectTmp = (JsonNode) jsonObject;
			// The revision and table keys are required: findValue returns null when a key is
			// missing, so asText() or the loop below then throws a NullPointerException.
			setRevisionNumber(jsonObjectTmp.findValue(FIELD_REVISION_NUMBER).asText());
			for(JsonNode currentJsonObject : jsonObjectTmp.findValue(FIELD_TABELLEN)) {
				this.tabellen.add((Tabelle) new Tabelle().initWithJSON(currentJsonObject));
			}
            // The id list is optional and stays empty unless the key is a direct field of this
            // node.
            if(jsonObjectTmp.has(FIELD_KUNDENIDS)) {
                for(JsonNode currentJsonObject : jsonObjectTmp.findValue(FIELD_KUNDENIDS)) {
                    this.kundenIDs.add(currentJsonObject.asInt());
                }
            }
		}
		return this;
	}

    public List<Integer> getKundenIDs() {
        return kundenIDs;
    }

	public String getRevisionNumber() {
		return revisionNumber;
	}
	
	public void setRevisionNumber(final String revisionNumber) {
		this.revisionNumber = revisionNumber;
	}
	
	public List<Tabelle> getTabellen() {
		return this.tabellen;
	}
	
	public void setTabellen(final List<Tabelle> tabellen) {
		this.tabellen = tabellen;
	}
	
	/**
	 *  The sum of the record counts of all tables.
	 */
	public long getTotalRecordCount() {
		// The sum is kept in a long so that int record counts cannot overflow it; for example, two
		// tables of 2,000,000,000 records give 4,000,000,000.
		long result = 0;

		for(Tabelle currentTabelle : this.tabellen) {
			result += currentTabelle.getRecordCount();
		}

		return result;
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}
}

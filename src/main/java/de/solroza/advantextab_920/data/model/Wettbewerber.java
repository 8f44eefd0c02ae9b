/*
 * Represents a WETTBEW table row with just an ID and a label, offered as a selectable list item
 * whose shown text is that label. It converts to and from a database row and reads the API's JSON.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

import org.json.JSONException;
import org.json.JSONObject;

public class Wettbewerber extends SolrozaModel implements SpinnerItem {
    private String bezeichnung;

    public Wettbewerber() {
        super();
    }

    public String getBezeichnung() {
        return bezeichnung;
    }

    public void setBezeichnung(String bez) {
        this.bezeichnung = bez;
    }

    @Override
    public String getTableNameForDAO() {
        return "WETTBEW";
    }

    @Override
    public ContentValues toContentValues() {
        // Only ID and the label are written; the field bezeichnung maps to the column Bez here and
        // in initWithCursor.
        ContentValues result = new ContentValues();
        result.put("ID", getId());
        result.put("Bez", getBezeichnung());
        return result;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setBezeichnung(cursor.getString(cursor.getColumnIndex("Bez")));
        return this;
    }

    /**
     * The Context is not used; the label comes back as stored, with no localization step as in
     * Vertragstyp.
     */
    @Override
    public String getText(Context context) {
        return getBezeichnung();
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        return null;
    }

    @Override
    public ApiModel initWithJSON(Object jsonObject) throws Exception {
        if (!(jsonObject instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Wettbewerber!");
        }

        JsonNode jsonData = (JsonNode) jsonObject;

        setId(jsonData.findValue("ID").asInt());

        if (jsonData.has("Type")) { // delete-Flag
            setType(jsonData.findValue("Type").asText());
        }

        // Bez is read without a presence check. A missing key makes findValue return null and
        // asText throw a NullPointerException, and a JSON null value gives the text "null".
        if (!isTypeDelete()) {
            setBezeichnung(jsonData.findValue("Bez").asText());
        }

        return this;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}

/*
 * Stores a WAE table row holding a symbol text and the integer nk. It converts that row to and
 * from SQLite and reads it from the API's JSON. Read and write timestamps are milliseconds in
 * memory and whole seconds in the database.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Wae extends SolrozaModel {
    private String symbol;
    private int nk;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getNk() {
        return nk;
    }

    public void setNk(int nk) {
        this.nk = nk;
    }

    @Override
    public String getTableNameForDAO() {
        return "WAE";
    }

    /**
     * Integer division by 1000 drops the milliseconds, and initWithCursor multiplies by 1000. So
     * 1700000123456 ms comes back as 1700000123000.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues result = new ContentValues();
        result.put("ID", getId());
        result.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        result.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
        result.put("Symbol", getSymbol());
        result.put("NK", getNk());
        return result;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
        setSymbol(cursor.getString(cursor.getColumnIndex("Symbol")));
        setNk(cursor.getInt(cursor.getColumnIndex("NK")));
        return this;
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        return null;
    }

    /**
     * Only a JsonNode is accepted, and ID must be present, or findValue returns null and asInt
     * throws. For a delete record only ID and Type are set. Otherwise Symbol and NK are applied
     * when they are direct, non-null fields, and asInt yields 0 for a non-numeric NK.
     */
    @Override
    public ApiModel initWithJSON(Object jsonObject) throws Exception {
        if (!(jsonObject instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Wae!");
        }

        JsonNode jsonData = (JsonNode) jsonObject;

        setId(jsonData.findValue("ID").asInt());

        if (jsonData.has("Type")) { // delete-Flag
            setType(jsonData.findValue("Type").asText());
        }

        if (!isTypeDelete()) {
            if (jsonData.hasNonNull("Symbol")) {
                setSymbol(jsonData.findValue("Symbol").asText());
            }

            if (jsonData.hasNonNull("NK")) {
                setNk(jsonData.findValue("NK").asInt());
            }
        }

        return this;
    }
}

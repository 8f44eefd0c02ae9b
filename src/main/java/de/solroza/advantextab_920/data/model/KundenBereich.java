/*
 * Holds one KDBER row: six plain fields, plus the ID and two timestamps kept by SolrozaModel. A
 * row comes in through initWithJSON from the API's Jackson tree or through initWithCursor from a
 * local query. It goes out through toContentValues for the table named by getTableNameForDAO.
 * Timestamps are held in milliseconds but stored in seconds, so toContentValues divides by 1000
 * and initWithCursor multiplies back.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;

import org.json.JSONException;
import org.json.JSONObject;

public class KundenBereich extends SolrozaModel {

    private String status;
    private int vertragId;
    private int KundenId;
    private int bereichId;
    private String bez;
    private int fakFreqId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getVertragId() {
        return vertragId;
    }

    public void setVertragId(int vertragId) {
        this.vertragId = vertragId;
    }

    public int getKundenId() {
        return KundenId;
    }

    public void setKundenId(int kundenId) {
        KundenId = kundenId;
    }

    public int getBereichId() {
        return bereichId;
    }

    public void setBereichId(int bereichId) {
        this.bereichId = bereichId;
    }

    public String getBez() {
        return bez;
    }

    public void setBez(String bez) {
        this.bez = bez;
    }

    public int getFakFreqId() {
        return fakFreqId;
    }

    public void setFakFreqId(int fakFreqId) {
        this.fakFreqId = fakFreqId;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ID", getId());
        // Integer division drops the milliseconds: 12345 becomes 12 here and reads back as 12000
        // through initWithCursor.
        values.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        values.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);

        // A null Status or Bez is stored as SQL NULL; the int ids are stored as they are, 0 if
        // never set.
        values.put("Status", getStatus());
        values.put("VertragID", getVertragId());
        values.put("KundenID", getKundenId());
        values.put("BereichID", getBereichId());
        values.put("Bez", getBez());
        values.put("FakFreqID", getFakFreqId());

        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        // Each column is looked up by name, so the query must select all nine columns;
        // getColumnIndex returns -1 for a missing one and the following get call then fails.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);

        setStatus(cursor.getString(cursor.getColumnIndex("Status")));
        setVertragId(cursor.getInt(cursor.getColumnIndex("VertragID")));
        setKundenId(cursor.getInt(cursor.getColumnIndex("KundenID")));
        setBereichId(cursor.getInt(cursor.getColumnIndex("BereichID")));
        setBez(cursor.getString(cursor.getColumnIndex("Bez")));
        setFakFreqId(cursor.getInt(cursor.getColumnIndex("FakFreqID")));

        return this;
    }

    @Override
    public ApiModel initWithJSON(Object json) throws Exception {
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for KundenBereich!");
        }

        JsonNode jsonObject = (JsonNode) json;

        // ID is read without a presence check: findValue returns null when no field of that name
        // exists at any depth, so a missing ID ends in a NullPointerException.
        this.setId(jsonObject.findValue("ID").asInt());
        if (jsonObject.has("Type")) {
            this.setType(jsonObject.findValue("Type").asText());
        }
        // For a delete record only ID and Type are taken; the other fields keep their current
        // values.
        if (!isTypeDelete()) {
            // hasNonNull skips both absent keys and JSON null, so a partial record leaves the
            // untouched fields as they were; asInt on a non-numeric value yields 0.
            if (jsonObject.hasNonNull("Status")) {
                setStatus(jsonObject.findValue("Status").asText());
            }
            if (jsonObject.hasNonNull("VertragID")) {
                setVertragId(jsonObject.findValue("VertragID").asInt());
            }
            if (jsonObject.hasNonNull("KundenID")) {
                setKundenId(jsonObject.findValue("KundenID").asInt());
            }
            if (jsonObject.hasNonNull("BereichID")) {
                setBereichId(jsonObject.findValue("BereichID").asInt());
            }
            if (jsonObject.hasNonNull("Bez")) {
                setBez(jsonObject.findValue("Bez").asText());
            }
            if (jsonObject.hasNonNull("FakFreqID")) {
                setFakFreqId(jsonObject.findValue("FakFreqID").asInt());
            }
        }
        return this;
    }

    @Override
    public String getTableNameForDAO() {
        return "KDBER";
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        return null;
    }
}

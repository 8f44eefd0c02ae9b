/*
 * ArtikelNormen links an article ID to a norm ID as two plain ints in table ARTINORM. It is filled
 * either from a cursor or from an API JsonNode. As in the other models, a delete Type stops the
 * JSON reader after ID and Type.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity für die Normen eines Artikels
 */
public class ArtikelNormen extends SolrozaModel {

    private int artikelId;
    private int normenId;

    public int getArtikelId() {
        return artikelId;
    }

    public void setArtikelId(int artikelId) {
        this.artikelId = artikelId;
    }

    public int getNormenId() {
        return normenId;
    }

    public void setNormenId(int normenId) {
        this.normenId = normenId;
    }

    @Override
    public ContentValues toContentValues() {
        // Only the ID and the two keys are stored, with no timestamp columns, unlike Branche or
        // DocMast.
        ContentValues values = new ContentValues();
        values.put("ID", getId());
        values.put("ArtikelID", getArtikelId());
        values.put("NormenID", getNormenId());
        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        // All three columns are read without a presence check, so the query must select ID,
        // ArtikelID and NormenID.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setArtikelId(cursor.getInt(cursor.getColumnIndex("ArtikelID")));
        setNormenId(cursor.getInt(cursor.getColumnIndex("NormenID")));
        return this;
    }

    @Override
    public String getTableNameForDAO() {
        return "ARTINORM";
    }


    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    @Override
    public ApiModel initWithJSON(Object jsonObject) throws Exception {
        if(jsonObject instanceof JsonNode) {
            JsonNode item = (JsonNode)jsonObject;
            setId(item.findValue("ID").asInt());
            if(item.has("Type")) {
                setType(item.findValue("Type").asText());
            }
            // Both link keys are required for every non-delete record, since findValue returns
            // null for a missing key and asInt would then fail.
            if(!isTypeDelete()) {
                setArtikelId(item.findValue("ArtikelID").asInt());
                setNormenId(item.findValue("NormenID").asInt());
            }
        }
        else
            throw new JSONException("No JSONObject found for Normen!");

        return this;
    }
}

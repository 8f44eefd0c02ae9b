/*
 * DocMast records hold only an ID, a DocTypeID and the read and write timestamps. They are stored
 * in table DOCMAST with timestamps in seconds and kept in milliseconds in memory. JSON input sets
 * ID, the optional Type and, for non-delete records, the DocTypeID; toJSONObject yields null.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;

import org.json.JSONException;
import org.json.JSONObject;

public class DocMast extends SolrozaModel {

    private int docTypeId;

    public int getDocTypeId() {
        return docTypeId;
    }

    public void setDocTypeId(int docTypeId) {
        this.docTypeId = docTypeId;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("ID", getId());
        // timestamps are stored in seconds
        values.put("LeseZeitstempel", (getLeseZeitstempel()/1000));
        values.put("SchreibZeitstempel", (getSchreibZeitstempel()/1000));
        values.put("DocTypeID", getDocTypeId());
        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        // All four columns are read without a presence check, so the query must select each.
        // Multiplying by 1000 restores milliseconds.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
        setDocTypeId(cursor.getInt(cursor.getColumnIndex("DocTypeID")));
        return this;
    }

    @Override
    public String getTableNameForDAO() {
        return "DOCMAST";
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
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
            if(!isTypeDelete()) {
                // Unlike the other models here, this field is guarded with hasNonNull. A missing
                // or JSON-null DocTypeID keeps the current value, which is 0 for a fresh object.
                // hasNonNull checks only direct fields, while findValue searches the whole
                // subtree.
                if(item.hasNonNull("DocTypeID")) {
                    setDocTypeId(item.findValue("DocTypeID").asInt());
                }
            }
        }
        else
            throw new JSONException("No JSONObject found for DocMast!");

        return this;
    }
}

/*
 * Holds a location with a description, postal code and place, stored in table STANDORT and read
 * from API JsonNodes; it is never sent back, because toJSONObject returns null. The two timestamps
 * inherited from SolrozaModel are kept in milliseconds in memory and in seconds in the database
 * row.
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

public class Standort extends SolrozaModel 
                      implements SpinnerItem {
    
    private String bez;
    private String plz;
    private String ort;

    public Standort() {
        super();
    }

    public String getBez() {
        return bez;
    }

    public void setBez(String bez) {
        this.bez = bez;
    }

    public String getPlz() {
        return plz;
    }

    public void setPlz(String plz) {
        this.plz = plz;
    }

    public String getOrt() {
        return ort;
    }

    public void setOrt(String ort) {
        this.ort = ort;
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        // no JSON representation
        return null;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        
        values.put("ID", getId());
        // Integer division truncates: 1,700,500 ms is stored as 1700 and read back by
        // initWithCursor as 1,700,000 ms.
        values.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        values.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
        values.put("Bez", getBez());
        values.put("PLZ", getPlz());
        values.put("Ort", getOrt());
        
        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        // Every column named here must be in the cursor; there is no -1 check.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));

        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
        
        setBez(cursor.getString(cursor.getColumnIndex("Bez")));
        setPlz(cursor.getString(cursor.getColumnIndex("PLZ")));
        setOrt(cursor.getString(cursor.getColumnIndex("Ort")));
        
        return this;
    }

    /**
     * Only Bez, Ort and PLZ come from JSON, and the timestamps are not touched. An absent or null
     * key keeps the current value, and the ID key must be present.
     */
    @Override
    public ApiModel initWithJSON(Object json) throws Exception {
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Standort!");
        }

        JsonNode jo = (JsonNode) json;

        setId(jo.findValue("ID").asInt());

        if (jo.has("Type")) {
            setType(jo.findValue("Type").asText());
        }

        // fields are only read for entries that are not deleted:
        if (!isTypeDelete()) {
            if (jo.hasNonNull("Bez")) {
                setBez(jo.findValue("Bez").asText());
            }
            if (jo.hasNonNull("Ort")) {
                setOrt(jo.findValue("Ort").asText());
            }
            if (jo.hasNonNull("PLZ")) {
                setPlz(jo.findValue("PLZ").asText());
            }
        }
        
        return this;
    }

    /**
     * The spinner shows only the description, which is null if Bez was never set.
     */
    @Override
    public String getText(Context context) {
        return getBez();
    }
    
    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public String getTableNameForDAO() {
        return "STANDORT";
    }
    
}

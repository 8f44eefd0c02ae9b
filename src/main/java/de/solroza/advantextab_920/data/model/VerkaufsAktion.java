/*
 * Holds a sales campaign as an ID and a description for table VERAKT, read from database rows and
 * API JsonNodes but never sent as JSON. The constructor chooses the column the description is
 * written to. Reading looks for VerAktBez first and falls back to Bez, so a row written under any
 * other column name cannot be read back by initWithCursor.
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

public class VerkaufsAktion extends SolrozaModel 
                            implements SpinnerItem {

    // column the description is written to
    private String BezField;
    private String bezeichnung;
    
    /**
     * There is no no-argument constructor, so every instance needs the column name up front.
     */
    public VerkaufsAktion(String bezField) {
        super();

        BezField = bezField;
    }

    public String getBezeichnung() {
        return bezeichnung;
    }

    public void setBezeichnung(String bez) {
        this.bezeichnung = bez;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        
        values.put("ID", getId());        
        // The key is whatever the constructor received, so the same model can fill either
        // VerAktBez or Bez.
        values.put(BezField, getBezeichnung());
        
        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        
        // VerAktBez wins when the cursor has that column; otherwise a Bez column must be present.
        if (cursor.getColumnIndex("VerAktBez") > -1) {
            setBezeichnung(cursor.getString(cursor.getColumnIndex("VerAktBez")));
        } else {
            setBezeichnung(cursor.getString(cursor.getColumnIndex("Bez")));
        }
        
        return this;
    }

    @Override
    public ApiModel initWithJSON(Object json) throws Exception {
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for VerkaufsAktion!");
        }
        
        JsonNode jo = (JsonNode) json;

        setId(jo.findValue("ID").asInt());

        if (jo.has("Type")) {
            setType(jo.findValue("Type").asText());
        }

        // fields are only read for entries that are not deleted:
        if (!isTypeDelete()) {
            // Prefers a top-level VerAktBez key; when it is absent, a Bez key must be present,
            // because its findValue result is used directly.
            if (jo.has("VerAktBez")) {
                setBezeichnung(jo.findValue("VerAktBez").asText());
            } else {
                setBezeichnung(jo.findValue("Bez").asText());
            }
        }
        
        return this;
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        // no JSON representation
        return null;
    }

    @Override
    public String getText(Context context) {
        return getBezeichnung();
    }
    
    @Override
    public boolean isSelectable() {
        return true;
    }
    
    @Override
    public String getTableNameForDAO() {
        return "VERAKT";
    }
    
}

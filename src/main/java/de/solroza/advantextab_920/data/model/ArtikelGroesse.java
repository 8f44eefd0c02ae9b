/*
 * Maps one size entry, linked to an article by its ID, between an API JSON node, a row of table
 * ARTGROE and this object, and supplies the size text as the line shown in a bullet list. Unlike
 * Artikel it carries no timestamps or localized descriptions.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.ui.model.BulletListText;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtikelGroesse extends SolrozaModel implements BulletListText {
    //region Members
    private String groesse;
    private String status;
    /**
     * ID of the article this size belongs to, taken from the ArtikelID key or column.
     */
    private int artikelId;
    //endregion

    //region Getters and Setters
    public String getGroesse() {
        return groesse;
    }

    public void setGroesse(String groesse) {
        this.groesse = groesse;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getArtikelId() {
        return artikelId;
    }

    public void setArtikelId(int artikelId) {
        this.artikelId = artikelId;
    }
    //endregion

    //region SolrozaModel implementation
    @Override
    public String getTableNameForDAO() {
        return "ARTGROE";
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    @Override
    public ApiModel initWithJSON(Object object) throws Exception {
        if(object instanceof JsonNode) {
            JsonNode jsonNode = (JsonNode) object;

            // ID is mandatory; Type, when present, decides whether the remaining keys are read.
            setId(jsonNode.findValue("ID").asInt());
            if(jsonNode.has("Type")){
                setType(jsonNode.findValue("Type").asText());
            }
            if (!isTypeDelete()) {
                // Outside deletes, Groesse, ArtikelID and Status must all be present, since each
                // findValue result is used without a null check.
                setGroesse(jsonNode.findValue("Groesse").asText());
                setArtikelId(jsonNode.findValue("ArtikelID").asInt());
                setStatus(jsonNode.findValue("Status").asText());
            }
            return this;
        }else {
            throw  new JSONException("No JSONObject found for ArtikelGroesse!");
        }
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("ID", getId());
        cv.put("Groesse", getGroesse());
        cv.put("ArtikelID", getArtikelId());
        cv.put("Status", getStatus());
        return cv;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor c) {
        // All four columns are read without an index check, so the cursor must include each one.
        setId(c.getInt(c.getColumnIndex("ID")));
        setGroesse(c.getString(c.getColumnIndex("Groesse")));
        setArtikelId(c.getInt(c.getColumnIndex("ArtikelID")));
        setStatus(c.getString(c.getColumnIndex("Status")));
        return this;
    }


    @Override
    public String getBullitListText() {
        // The list shows the raw size text; a null size gives a null line.
        return getGroesse();
    }
    //endregion
}

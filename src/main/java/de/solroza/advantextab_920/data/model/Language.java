/*
 * Maps a LANGUAGE row between the API's Jackson tree, a database cursor and ContentValues: three
 * strings, ISO, Language and BezNumber, plus the ID. Spinners show the Language text. Unlike the
 * other models here, it neither stores nor reads the two timestamps.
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

public class Language extends SolrozaModel implements SpinnerItem {

    private String language;
    private String iso;
    private String bezNumber;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getBezNumber() {
        return bezNumber;
    }

    public void setBezNumber(String bezNumber) {
        this.bezNumber = bezNumber;
    }

    @Override
    public ApiModel initWithJSON(Object json) throws Exception {
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Language!");
        }
        JsonNode jsonObject = (JsonNode) json;
        this.setId(jsonObject.findValue("ID").asInt());
        if (jsonObject.has("Type")) {
            this.setType(jsonObject.findValue("Type").asText());
        }
        if (!isTypeDelete()) {
            // All three fields are required in a non-delete record: findValue returns null for a
            // missing one and asText throws, leaving the object partly filled, since ISO is set
            // before Language and BezNumber.
            setIso(jsonObject.findValue("ISO").asText());
            setLanguage(jsonObject.findValue("Language").asText());
            setBezNumber(jsonObject.findValue("BezNumber").asText());
        }
        return this;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // No LeseZeitstempel or SchreibZeitstempel columns are written, and initWithCursor does
        // not read them, so they stay at whatever SolrozaModel holds.
        values.put("ID", getId());
        values.put("ISO", getIso());
        values.put("BezNumber", getBezNumber());
        values.put("Language", getLanguage());

        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        // The query must select ID, ISO, BezNumber and Language; a missing column gives index -1
        // and the get call fails.
        this.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        this.setIso(cursor.getString(cursor.getColumnIndex("ISO")));
        this.setBezNumber(cursor.getString(cursor.getColumnIndex("BezNumber")));
        this.setLanguage(cursor.getString(cursor.getColumnIndex("Language")));
        return this;
    }

    @Override
    public String getText(Context context) {
        // The spinner shows the Language text as stored, with no lookup by language setting.
        return getLanguage();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    @Override
    public String getTableNameForDAO() {
        return "LANGUAGE";
    }

}

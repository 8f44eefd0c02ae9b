/*
 * Misch-Artikel records move between three forms: a row in table ARTMISCH, a Jackson JsonNode from
 * the API, and this object with a base label, nine further label slots from LocalizableModel, and
 * an int Gewicht. toContentValues and initWithCursor are mirror images and must use the same
 * column names. initWithJSON reads ID and the optional Type first, because isTypeDelete then
 * decides whether any other field is read. toJSONObject yields null, so no JSON form is built
 * here.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Misch-Artikel
 */
public class ArtikelMisch extends LocalizableModel {

    /**
     * Stored as a plain int in column Gewicht and filled from the Gewicht key in JSON; no unit is
     * given by the code.
     */
    private int gewicht;

    public int getGewicht() {
        return gewicht;
    }

    public void setGewicht(int gewicht) {
        this.gewicht = gewicht;
    }

    @Override
    public ContentValues toContentValues() {
        // The ArtMisch prefix maps the shared getBez..getBez9 slots to this table's columns, and
        // initWithCursor reads back exactly these keys. No timestamp columns are written for this
        // table.
        final ContentValues values = new ContentValues();
        values.put("ID", getId());
        values.put("ArtMischBez", getBez());
        values.put("ArtMischBez1", getBez1());
        values.put("ArtMischBez2", getBez2());
        values.put("ArtMischBez3", getBez3());
        values.put("ArtMischBez4", getBez4());
        values.put("ArtMischBez5", getBez5());
        values.put("ArtMischBez6", getBez6());
        values.put("ArtMischBez7", getBez7());
        values.put("ArtMischBez8", getBez8());
        values.put("ArtMischBez9", getBez9());
        values.put("Gewicht", getGewicht());
        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        // ID and Gewicht are read without the -1 check that the label columns get, so any query
        // feeding this method must select both. A label column left out of the projection leaves
        // its slot at its current value.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        if(cursor.getColumnIndex("ArtMischBez") > -1) setBez(cursor.getString(cursor.getColumnIndex("ArtMischBez")));
        if(cursor.getColumnIndex("ArtMischBez1") > -1) setBez1(cursor.getString(cursor.getColumnIndex("ArtMischBez1")));
        if(cursor.getColumnIndex("ArtMischBez2") > -1) setBez2(cursor.getString(cursor.getColumnIndex("ArtMischBez2")));
        if(cursor.getColumnIndex("ArtMischBez3") > -1) setBez3(cursor.getString(cursor.getColumnIndex("ArtMischBez3")));
        if(cursor.getColumnIndex("ArtMischBez4") > -1) setBez4(cursor.getString(cursor.getColumnIndex("ArtMischBez4")));
        if(cursor.getColumnIndex("ArtMischBez5") > -1) setBez5(cursor.getString(cursor.getColumnIndex("ArtMischBez5")));
        if(cursor.getColumnIndex("ArtMischBez6") > -1) setBez6(cursor.getString(cursor.getColumnIndex("ArtMischBez6")));
        if(cursor.getColumnIndex("ArtMischBez7") > -1) setBez7(cursor.getString(cursor.getColumnIndex("ArtMischBez7")));
        if(cursor.getColumnIndex("ArtMischBez8") > -1) setBez8(cursor.getString(cursor.getColumnIndex("ArtMischBez8")));
        if(cursor.getColumnIndex("ArtMischBez9") > -1) setBez9(cursor.getString(cursor.getColumnIndex("ArtMischBez9")));
        setGewicht(cursor.getInt(cursor.getColumnIndex("Gewicht")));
        return this;
    }

    @Override
    public String getTableNameForDAO() {
        return "ARTMISCH";
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    @Override
    public ApiModel initWithJSON(Object jsonObject) throws Exception {
        // Only Jackson JsonNode input is accepted, so an org.json JSONObject or a String ends in a
        // JSONException.
        if(jsonObject instanceof JsonNode) {
            JsonNode item = (JsonNode)jsonObject;
            // findValue searches the whole subtree and returns null when the key is absent, so a
            // record without ID fails here on asInt.
            setId(item.findValue("ID").asInt());
            // has checks only direct fields while findValue searches deeper. A record without Type
            // keeps the type the object already had.
            if(item.has("Type")) {
                setType(item.findValue("Type").asText());
            }
            // A delete record stops here, so the object carries only ID and Type even if the JSON
            // also holds labels or Gewicht.
            if(!isTypeDelete()) {
                // Each label key is optional, and an absent key leaves that slot unchanged. If an
                // object is reused, an older label can therefore remain.
                if (item.findValue("ArtMischBez") != null) {
                    setBez(item.findValue("ArtMischBez").asText());
                }
                if (item.findValue("ArtMischBez1") != null) {
                    setBez1(item.findValue("ArtMischBez1").asText());
                }
                if (item.findValue("ArtMischBez2") != null) {
                    setBez2(item.findValue("ArtMischBez2").asText());
                }
                if (item.findValue("ArtMischBez3") != null) {
                    setBez3(item.findValue("ArtMischBez3").asText());
                }
                if (item.findValue("ArtMischBez4") != null) {
                    setBez4(item.findValue("ArtMischBez4").asText());
                }
                if (item.findValue("ArtMischBez5") != null) {
                    setBez5(item.findValue("ArtMischBez5").asText());
                }
                if (item.findValue("ArtMischBez6") != null) {
                    setBez6(item.findValue("ArtMischBez6").asText());
                }
                if (item.findValue("ArtMischBez7") != null) {
                    setBez7(item.findValue("ArtMischBez7").asText());
                }
                if (item.findValue("ArtMischBez8") != null) {
                    setBez8(item.findValue("ArtMischBez8").asText());
                }
                if (item.findValue("ArtMischBez9") != null) {
                    setBez9(item.findValue("ArtMischBez9").asText());
                }
                // Unlike the labels, Gewicht is required for every non-delete record, because
                // findValue returns null for a missing key.
                setGewicht(item.findValue("Gewicht").asInt());
            }
        }
        else
            throw new JSONException("No JSONObject found for ArtikelMisch!");

        return this;
    }
}

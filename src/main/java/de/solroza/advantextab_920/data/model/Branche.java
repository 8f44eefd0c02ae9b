/*
 * Branche entries hold ten label slots and a read and a write timestamp. They are stored in table
 * BRANCHE, read back from a cursor, and built from API JsonNode records. Timestamps are kept in
 * milliseconds in memory and in seconds in the table, converted in toContentValues and
 * initWithCursor. initWithJSON sets ID, Type and labels but no timestamps. As a SpinnerItem, each
 * entry shows its localized label and is always selectable.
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

public class Branche extends LocalizableModel implements SpinnerItem {

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("ID", getId());
        // timestamps are stored in seconds
        values.put("LeseZeitstempel", (getLeseZeitstempel()/1000));
        // Integer division truncates, for example 12345678 ms becomes 12345 s, and reading back
        // gives 12345000 ms, so sub-second precision is lost on every round trip.
        values.put("SchreibZeitstempel", (getSchreibZeitstempel()/1000));
        values.put("BrancheBez", getBez());
        values.put("BrancheBez1", getBez1());
        values.put("BrancheBez2", getBez2());
        values.put("BrancheBez3", getBez3());
        values.put("BrancheBez4", getBez4());
        values.put("BrancheBez5", getBez5());
        values.put("BrancheBez6", getBez6());
        values.put("BrancheBez7", getBez7());
        values.put("BrancheBez8", getBez8());
        values.put("BrancheBez9", getBez9());
        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        // Unlike the labels, ID and both timestamp columns are read without a presence check, so
        // the query must select all three.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        // Multiplying by 1000 in long arithmetic turns the stored seconds back into milliseconds,
        // the unit toContentValues divided from.
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
        if(cursor.getColumnIndex("BrancheBez") > -1) setBez(cursor.getString(cursor.getColumnIndex("BrancheBez")));
        if(cursor.getColumnIndex("BrancheBez1") > -1) setBez1(cursor.getString(cursor.getColumnIndex("BrancheBez1")));
        if(cursor.getColumnIndex("BrancheBez2") > -1) setBez2(cursor.getString(cursor.getColumnIndex("BrancheBez2")));
        if(cursor.getColumnIndex("BrancheBez3") > -1) setBez3(cursor.getString(cursor.getColumnIndex("BrancheBez3")));
        if(cursor.getColumnIndex("BrancheBez4") > -1) setBez4(cursor.getString(cursor.getColumnIndex("BrancheBez4")));
        if(cursor.getColumnIndex("BrancheBez5") > -1) setBez5(cursor.getString(cursor.getColumnIndex("BrancheBez5")));
        if(cursor.getColumnIndex("BrancheBez6") > -1) setBez6(cursor.getString(cursor.getColumnIndex("BrancheBez6")));
        if(cursor.getColumnIndex("BrancheBez7") > -1) setBez7(cursor.getString(cursor.getColumnIndex("BrancheBez7")));
        if(cursor.getColumnIndex("BrancheBez8") > -1) setBez8(cursor.getString(cursor.getColumnIndex("BrancheBez8")));
        if(cursor.getColumnIndex("BrancheBez9") > -1) setBez9(cursor.getString(cursor.getColumnIndex("BrancheBez9")));

        return this;
    }

    @Override
    public String getTableNameForDAO() {
        return "BRANCHE";
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        return null;
    }

    @Override
    public ApiModel initWithJSON(Object jsonObject) throws Exception {
        if(jsonObject instanceof JsonNode) {
            JsonNode item = (JsonNode)jsonObject;
            // ID is required; a missing key makes findValue return null and asInt fail.
            setId(item.findValue("ID").asInt());
            if(item.has("Type")) {
                setType(item.findValue("Type").asText());
            }
            // Delete records stop after ID and Type, so their labels are never read.
            if(!isTypeDelete()) {
              // Label keys are optional, and a missing one leaves its slot unchanged. The JSON
              // path sets neither timestamp.
              if (item.findValue("BrancheBez") != null) {
                  setBez(item.findValue("BrancheBez").asText());
              }
              if (item.findValue("BrancheBez1") != null) {
                  setBez1(item.findValue("BrancheBez1").asText());
              }
              if (item.findValue("BrancheBez2") != null) {
                  setBez2(item.findValue("BrancheBez2").asText());
              }
              if (item.findValue("BrancheBez3") != null) {
                  setBez3(item.findValue("BrancheBez3").asText());
              }
              if (item.findValue("BrancheBez4") != null) {
                  setBez4(item.findValue("BrancheBez4").asText());
              }
              if (item.findValue("BrancheBez5") != null) {
                  setBez5(item.findValue("BrancheBez5").asText());
              }
              if (item.findValue("BrancheBez6") != null) {
                  setBez6(item.findValue("BrancheBez6").asText());
              }
              if (item.findValue("BrancheBez7") != null) {
                  setBez7(item.findValue("BrancheBez7").asText());
              }
              if (item.findValue("BrancheBez8") != null) {
                  setBez8(item.findValue("BrancheBez8").asText());
              }
              if (item.findValue("BrancheBez9") != null) {
                  setBez9(item.findValue("BrancheBez9").asText());
              }
            }
        }
        else
            throw new JSONException("No JSONObject found for Branche!");

        return this;
    }

    @Override
    public String getText(Context context) {
        // The displayed text comes from getLocalizedBez, which chooses among the ten slots using
        // the context.
        return getLocalizedBez(context);
    }

    @Override
    public boolean isSelectable() {
        // Returns true for every instance, so every Branche entry can be picked.
        return true;
    }
}

/*
 * Bereich entries have a base label and nine label slots. They are written to and read from table
 * BEREICH, and built from API JsonNode records. As a SpinnerItem, an entry gives the UI the label
 * that getLocalizedBez picks for the given context. JSON input sets ID and the optional Type
 * first, and a delete Type skips the labels. No timestamps are stored, and toJSONObject yields
 * null.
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

public class Bereich extends LocalizableModel implements SpinnerItem {

    @Override
    public ContentValues toContentValues() {
        // Ten label columns with the BereichBez prefix plus ID make up the row, and initWithCursor
        // expects the same names.
        final ContentValues values = new ContentValues();
        values.put("ID", getId());
        values.put("BereichBez", getBez());
        values.put("BereichBez1", getBez1());
        values.put("BereichBez2", getBez2());
        values.put("BereichBez3", getBez3());
        values.put("BereichBez4", getBez4());
        values.put("BereichBez5", getBez5());
        values.put("BereichBez6", getBez6());
        values.put("BereichBez7", getBez7());
        values.put("BereichBez8", getBez8());
        values.put("BereichBez9", getBez9());
        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {

        // ID is required in the cursor. Each label column is optional, and a missing one leaves
        // its slot unchanged.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        if(cursor.getColumnIndex("BereichBez") > -1) setBez(cursor.getString(cursor.getColumnIndex("BereichBez")));
        if(cursor.getColumnIndex("BereichBez1") > -1) setBez1(cursor.getString(cursor.getColumnIndex("BereichBez1")));
        if(cursor.getColumnIndex("BereichBez2") > -1) setBez2(cursor.getString(cursor.getColumnIndex("BereichBez2")));
        if(cursor.getColumnIndex("BereichBez3") > -1) setBez3(cursor.getString(cursor.getColumnIndex("BereichBez3")));
        if(cursor.getColumnIndex("BereichBez4") > -1) setBez4(cursor.getString(cursor.getColumnIndex("BereichBez4")));
        if(cursor.getColumnIndex("BereichBez5") > -1) setBez5(cursor.getString(cursor.getColumnIndex("BereichBez5")));
        if(cursor.getColumnIndex("BereichBez6") > -1) setBez6(cursor.getString(cursor.getColumnIndex("BereichBez6")));
        if(cursor.getColumnIndex("BereichBez7") > -1) setBez7(cursor.getString(cursor.getColumnIndex("BereichBez7")));
        if(cursor.getColumnIndex("BereichBez8") > -1) setBez8(cursor.getString(cursor.getColumnIndex("BereichBez8")));
        if(cursor.getColumnIndex("BereichBez9") > -1) setBez9(cursor.getString(cursor.getColumnIndex("BereichBez9")));

        return this;
    }

    @Override
    public String getText(Context context) {
        // Which of the ten slots is shown is decided entirely by LocalizableModel.getLocalizedBez
        // for this context; this class only supplies the labels.
        return getLocalizedBez(context);
    }

    @Override
    public String getTableNameForDAO() {
        return "BEREICH";
    }

    @Override
    public boolean isSelectable() {
        // Returns true for every instance, so no Bereich entry is excluded from selection in a
        // spinner.
        return true;
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    @Override
    public ApiModel initWithJSON(Object jsonObject) throws Exception {
        // Anything other than a Jackson JsonNode raises a JSONException naming Bereich.
        if(jsonObject instanceof JsonNode) {
            JsonNode item = (JsonNode)jsonObject;
            // ID is required; findValue returns null for a missing key, and asInt then fails.
            setId(item.findValue("ID").asInt());
            if(item.has("Type")) {
                setType(item.findValue("Type").asText());
            }
            // Delete records keep only ID and Type, and any labels they carry are ignored.
            if(!isTypeDelete()) {
                // Every label key is optional, so a partial record updates only the languages it
                // contains and leaves the other slots as they were.
                if (item.findValue("BereichBez") != null) {
                    setBez(item.findValue("BereichBez").asText());
                }
                if (item.findValue("BereichBez1") != null) {
                    setBez1(item.findValue("BereichBez1").asText());
                }
                if (item.findValue("BereichBez2") != null) {
                    setBez2(item.findValue("BereichBez2").asText());
                }
                if (item.findValue("BereichBez3") != null) {
                    setBez3(item.findValue("BereichBez3").asText());
                }
                if (item.findValue("BereichBez4") != null) {
                    setBez4(item.findValue("BereichBez4").asText());
                }
                if (item.findValue("BereichBez5") != null) {
                    setBez5(item.findValue("BereichBez5").asText());
                }
                if (item.findValue("BereichBez6") != null) {
                    setBez6(item.findValue("BereichBez6").asText());
                }
                if (item.findValue("BereichBez7") != null) {
                    setBez7(item.findValue("BereichBez7").asText());
                }
                if (item.findValue("BereichBez8") != null) {
                    setBez8(item.findValue("BereichBez8").asText());
                }
                if (item.findValue("BereichBez9") != null) {
                    setBez9(item.findValue("BereichBez9").asText());
                }
            }
        }
        else
            throw new JSONException("No JSONObject found for Bereich!");

        return this;
    }
}

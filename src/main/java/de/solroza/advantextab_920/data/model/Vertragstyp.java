/*
 * Maps a row of the VERTTYP table between SQLite, the API's JSON and a selection list. The row
 * holds a base label and nine numbered label variants. The labels live in LocalizableModel through
 * setBez to setBez9, and getText shows the one getLocalizedBez picks for the given Context.
 * Reading from a cursor or from JSON touches only labels whose column or key is present, so a
 * partial source leaves the others as they were.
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

public class Vertragstyp extends LocalizableModel implements SpinnerItem {
    @Override
    public String getText(Context context) {
        return getLocalizedBez(context);
    }

    @Override
    public String getTableNameForDAO() {
        return "VERTTYP";
    }

    @Override
    public ContentValues toContentValues() {
        // Writes all ten label columns every time, nulls included. Unlike the VERTRAG and WAE
        // rows, no timestamp columns are written for this table.
        ContentValues result = new ContentValues();
        result.put("ID", getId());
        result.put("VertTypBez", getBez());
        result.put("VertTypBez1", getBez1());
        result.put("VertTypBez2", getBez2());
        result.put("VertTypBez3", getBez3());
        result.put("VertTypBez4", getBez4());
        result.put("VertTypBez5", getBez5());
        result.put("VertTypBez6", getBez6());
        result.put("VertTypBez7", getBez7());
        result.put("VertTypBez8", getBez8());
        result.put("VertTypBez9", getBez9());
        return result;
    }

    /**
     * Cursor.getColumnIndex returns -1 for a column the query did not select, so each label is
     * read only when its column exists. ID has no such check and must be in the projection.
     */
    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        if (cursor.getColumnIndex("VertTypBez") > -1) {
            setBez(cursor.getString(cursor.getColumnIndex("VertTypBez")));
        }
        if (cursor.getColumnIndex("VertTypBez1") > -1) {
            setBez1(cursor.getString(cursor.getColumnIndex("VertTypBez1")));
        }
        if (cursor.getColumnIndex("VertTypBez2") > -1) {
            setBez2(cursor.getString(cursor.getColumnIndex("VertTypBez2")));
        }
        if (cursor.getColumnIndex("VertTypBez3") > -1) {
            setBez3(cursor.getString(cursor.getColumnIndex("VertTypBez3")));
        }
        if (cursor.getColumnIndex("VertTypBez4") > -1) {
            setBez4(cursor.getString(cursor.getColumnIndex("VertTypBez4")));
        }
        if (cursor.getColumnIndex("VertTypBez5") > -1) {
            setBez5(cursor.getString(cursor.getColumnIndex("VertTypBez5")));
        }
        if (cursor.getColumnIndex("VertTypBez6") > -1) {
            setBez6(cursor.getString(cursor.getColumnIndex("VertTypBez6")));
        }
        if (cursor.getColumnIndex("VertTypBez7") > -1) {
            setBez7(cursor.getString(cursor.getColumnIndex("VertTypBez7")));
        }
        if (cursor.getColumnIndex("VertTypBez8") > -1) {
            setBez8(cursor.getString(cursor.getColumnIndex("VertTypBez8")));
        }
        if (cursor.getColumnIndex("VertTypBez9") > -1) {
            setBez9(cursor.getString(cursor.getColumnIndex("VertTypBez9")));
        }
        return this;
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        return null;
    }

    /**
     * Only a Jackson JsonNode is accepted; anything else throws a JSONException. For a record
     * whose Type marks a delete, only ID and Type are set and every label is left alone.
     */
    @Override
    public ApiModel initWithJSON(Object jsonObject) throws Exception {
        if (!(jsonObject instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Vertragstyp!");
        }

        JsonNode jsonData = (JsonNode) jsonObject;

        setId(jsonData.findValue("ID").asInt());

        if (jsonData.has("Type")) { // delete-Flag
            setType(jsonData.findValue("Type").asText());
        }

        if (!isTypeDelete()) {
            // Testing findValue for null, rather than using hasNonNull, accepts a key whose value
            // is JSON null. textOrNull then stores a Java null, so an explicit null clears that
            // label while an absent key leaves it unchanged.
            if (jsonData.findValue("VertTypBez") != null) {
                setBez(textOrNull(jsonData.findValue("VertTypBez")));
            }
            if (jsonData.findValue("VertTypBez1") != null) {
                setBez1(textOrNull(jsonData.findValue("VertTypBez1")));
            }
            if (jsonData.findValue("VertTypBez2") != null) {
                setBez2(textOrNull(jsonData.findValue("VertTypBez2")));
            }
            if (jsonData.findValue("VertTypBez3") != null) {
                setBez3(textOrNull(jsonData.findValue("VertTypBez3")));
            }
            if (jsonData.findValue("VertTypBez4") != null) {
                setBez4(textOrNull(jsonData.findValue("VertTypBez4")));
            }
            if (jsonData.findValue("VertTypBez5") != null) {
                setBez5(textOrNull(jsonData.findValue("VertTypBez5")));
            }
            if (jsonData.findValue("VertTypBez6") != null) {
                setBez6(textOrNull(jsonData.findValue("VertTypBez6")));
            }
            if (jsonData.findValue("VertTypBez7") != null) {
                setBez7(textOrNull(jsonData.findValue("VertTypBez7")));
            }
            if (jsonData.findValue("VertTypBez8") != null) {
                setBez8(textOrNull(jsonData.findValue("VertTypBez8")));
            }
            if (jsonData.findValue("VertTypBez9") != null) {
                setBez9(textOrNull(jsonData.findValue("VertTypBez9")));
            }
        }

        return this;
    }

    /**
     * Maps a JSON null node to a Java null. asText alone would turn a Jackson NullNode into the
     * text "null".
     */
    private static String textOrNull(JsonNode node) {
        return node.isNull() ? null : node.asText();
    }

    /**
     * Every contract type reports itself as selectable, independent of its labels.
     */
    @Override
    public boolean isSelectable() {
        return true;
    }
}

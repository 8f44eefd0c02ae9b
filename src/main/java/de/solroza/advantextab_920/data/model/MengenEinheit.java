/*
 * Maps an ME row, a text in ten variants inherited from LocalizableModel, between the API's
 * Jackson tree, a database cursor and ContentValues; it adds no fields of its own. Text columns
 * and JSON keys use the MeBez prefix, with MeBez for the base slot and MeBez1 to MeBez9 for the
 * numbered ones. Reading by cursor or JSON tolerates any of the ten being absent and leaves those
 * slots unchanged, while writing always emits all ten. Timestamps are held in milliseconds and
 * stored in seconds.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MengenEinheit extends LocalizableModel {

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ID" , getId());
        // Whole seconds only: 12345 ms is stored as 12 and comes back from initWithCursor as
        // 12000.
        values.put("LeseZeitstempel" , getLeseZeitstempel() / 1000);
        values.put("SchreibZeitstempel" , getSchreibZeitstempel() / 1000);
        // A null slot is stored as SQL NULL.
        values.put("MeBez" ,getBez());
        values.put("MeBez1" ,getBez1());
        values.put("MeBez2" ,getBez2());
        values.put("MeBez3" ,getBez3());
        values.put("MeBez4" ,getBez4());
        values.put("MeBez5" ,getBez5());
        values.put("MeBez6" ,getBez6());
        values.put("MeBez7" ,getBez7());
        values.put("MeBez8" ,getBez8());
        values.put("MeBez9" ,getBez9());

        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        // ID and the two timestamps have no guard, so the query must select them; only the text
        // columns are optional.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
        // getColumnIndex returns -1 for a column the query did not select; the check skips that
        // slot rather than passing -1 to getString.
        if (cursor.getColumnIndex("MeBez") > -1) {
            setBez(cursor.getString(cursor.getColumnIndex("MeBez")));
        }
        if (cursor.getColumnIndex("MeBez1") > -1) {
            setBez1(cursor.getString(cursor.getColumnIndex("MeBez1")));
        }
        if (cursor.getColumnIndex("MeBez2") > -1) {
            setBez2(cursor.getString(cursor.getColumnIndex("MeBez2")));
        }
        if (cursor.getColumnIndex("MeBez3") > -1) {
            setBez3(cursor.getString(cursor.getColumnIndex("MeBez3")));
        }
        if (cursor.getColumnIndex("MeBez4") > -1) {
            setBez4(cursor.getString(cursor.getColumnIndex("MeBez4")));
        }
        if (cursor.getColumnIndex("MeBez5") > -1) {
            setBez5(cursor.getString(cursor.getColumnIndex("MeBez5")));
        }
        if (cursor.getColumnIndex("MeBez6") > -1) {
            setBez6(cursor.getString(cursor.getColumnIndex("MeBez6")));
        }
        if (cursor.getColumnIndex("MeBez7") > -1) {
            setBez7(cursor.getString(cursor.getColumnIndex("MeBez7")));
        }
        if (cursor.getColumnIndex("MeBez8") > -1) {
            setBez8(cursor.getString(cursor.getColumnIndex("MeBez8")));
        }
        if (cursor.getColumnIndex("MeBez9") > -1) {
            setBez9(cursor.getString(cursor.getColumnIndex("MeBez9")));
        }

        return this;
    }

    @Override
    public ApiModel initWithJSON(Object json) throws Exception {
        // Any argument that is not a Jackson JsonNode, including an org.json JSONObject, is
        // rejected with a JSONException.
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Mengeneinheit!");
        }

        JsonNode jsonObject = (JsonNode) json;

        // ID has to be present: findValue returns null when it is missing anywhere in the tree,
        // and asInt then throws.
        this.setId(jsonObject.findValue("ID").asInt());
        if (jsonObject.has("Type")) {
            this.setType(jsonObject.findValue("Type").asText());
        }
        // For a delete record only ID and Type are read.
        if (!isTypeDelete()) {
            // An absent key leaves the slot unchanged; since findValue also looks inside nested
            // objects, the first MeBez found at any depth is used.
            if (jsonObject.findValue("MeBez") != null)  {
                setBez(jsonObject.findValue("MeBez").asText());
            }
            if (jsonObject.findValue("MeBez1") != null)  {
                setBez1(jsonObject.findValue("MeBez1").asText());
            }
            if (jsonObject.findValue("MeBez2") != null)  {
                setBez2(jsonObject.findValue("MeBez2").asText());
            }
            if (jsonObject.findValue("MeBez3") != null)  {
                setBez3(jsonObject.findValue("MeBez3").asText());
            }
            if (jsonObject.findValue("MeBez4") != null)  {
                setBez4(jsonObject.findValue("MeBez4").asText());
            }
            if (jsonObject.findValue("MeBez5") != null)  {
                setBez5(jsonObject.findValue("MeBez5").asText());
            }
            if (jsonObject.findValue("MeBez6") != null)  {
                setBez6(jsonObject.findValue("MeBez6").asText());
            }
            if (jsonObject.findValue("MeBez7") != null)  {
                setBez7(jsonObject.findValue("MeBez7").asText());
            }
            if (jsonObject.findValue("MeBez8") != null)  {
                setBez8(jsonObject.findValue("MeBez8").asText());
            }
            if (jsonObject.findValue("MeBez9") != null)  {
                setBez9(jsonObject.findValue("MeBez9").asText());
            }
        }
        return this;
    }

    @Override
    public String getTableNameForDAO() {
        return "ME";
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        return null;
    }

}

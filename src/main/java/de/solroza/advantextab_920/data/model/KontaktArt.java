/*
 * Maps a contact type between the API, the local database and a spinner. initWithJSON copies id,
 * type and, unless the record is marked deleted, up to ten translated names from a Jackson node;
 * toContentValues writes them with both timestamps to table KONTART, and initWithCursor reads them
 * back. Timestamps go from milliseconds to seconds on the way into the table and back on the way
 * out. Only inherited fields are used, toJSONObject returns null, and each instance is selectable
 * with its localized name as label.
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

/**
 * Model class for a "Kontakt Art" (type of a contact).
 * 
 */
public class KontaktArt extends LocalizableModel implements SpinnerItem {

    @Override
    public String getTableNameForDAO() {

        return "KONTART";
    }

    /**
     * Returns this instance filled in; a node that is not a JsonNode raises JSONException before
     * anything is set.
     */
    @Override
    public ApiModel initWithJSON(final Object json) throws Exception {

        // expecting a JSON node
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for KontaktArt!");
        }
        JsonNode obj = (JsonNode) json;

        // initialize the master data
        this.setId(obj.findValue("ID").asInt());
        // Type is read before the deletion check below; for a record that check treats as deleted,
        // only id and type come from the node.
        if (obj.has("Type")) {
            this.setType(obj.findValue("Type").asText());
        }

        // there is no need to fill in other fields if this model was deleted
        // before
        if (!this.isTypeDelete()) {
            // findValue searches nested objects too and returns null only when no such key exists
            // anywhere; an absent name leaves the field as it was.
            if (obj.findValue("KontartBez") != null) {
                this.setBez(obj.findValue("KontartBez").asText());
            }
            if (obj.findValue("KontartBez1") != null) {
                this.setBez1(obj.findValue("KontartBez1").asText());
            }
            if (obj.findValue("KontartBez2") != null) {
                this.setBez2(obj.findValue("KontartBez2").asText());
            }
            if (obj.findValue("KontartBez3") != null) {
                this.setBez3(obj.findValue("KontartBez3").asText());
            }
            if (obj.findValue("KontartBez4") != null) {
                this.setBez4(obj.findValue("KontartBez4").asText());
            }
            if (obj.findValue("KontartBez5") != null) {
                this.setBez5(obj.findValue("KontartBez5").asText());
            }
            if (obj.findValue("KontartBez6") != null) {
                this.setBez6(obj.findValue("KontartBez6").asText());
            }
            if (obj.findValue("KontartBez7") != null) {
                this.setBez7(obj.findValue("KontartBez7").asText());
            }
            if (obj.findValue("KontartBez8") != null) {
                this.setBez8(obj.findValue("KontartBez8").asText());
            }
            if (obj.findValue("KontartBez9") != null) {
                this.setBez9(obj.findValue("KontartBez9").asText());
            }
        }

        // all done
        return this;
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();

        values.put("ID", this.getId());
        // Division by 1000 turns milliseconds into seconds: 61,999 ms is stored as 61 and later
        // read back as 61,000.
        values.put("LeseZeitstempel", this.getLeseZeitstempel() / 1000);
        values.put("SchreibZeitstempel", this.getSchreibZeitstempel() / 1000);
        // translated values
        values.put("KontartBez", this.getBez());
        // Null names are put as null values, not skipped.
        values.put("KontartBez1", this.getBez1());
        values.put("KontartBez2", this.getBez2());
        values.put("KontartBez3", this.getBez3());
        values.put("KontartBez4", this.getBez4());
        values.put("KontartBez5", this.getBez5());
        values.put("KontartBez6", this.getBez6());
        values.put("KontartBez7", this.getBez7());
        values.put("KontartBez8", this.getBez8());
        values.put("KontartBez9", this.getBez9());

        return values;
    }

    /**
     * ID and both timestamp columns are read without a presence check and must be in the cursor;
     * the name columns below are optional.
     */
    @Override
    public SolrozaModel initWithCursor(final Cursor cursor) {

        // initialize the master data
        this.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        // Seconds from the table are scaled back to milliseconds; anything below a second was
        // already lost when writing.
        this.setLeseZeitstempel(1000 * cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")));
        this.setSchreibZeitstempel(1000 * cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")));

        // set the translated fields only if present in the cursor
        if (cursor.getColumnIndex("KontartBez") > -1) {
            this.setBez(cursor.getString(cursor.getColumnIndex("KontartBez")));
        }
        if (cursor.getColumnIndex("KontartBez1") > -1) {
            this.setBez1(cursor.getString(cursor.getColumnIndex("KontartBez1")));
        }
        if (cursor.getColumnIndex("KontartBez2") > -1) {
            this.setBez2(cursor.getString(cursor.getColumnIndex("KontartBez2")));
        }
        if (cursor.getColumnIndex("KontartBez3") > -1) {
            this.setBez3(cursor.getString(cursor.getColumnIndex("KontartBez3")));
        }
        if (cursor.getColumnIndex("KontartBez4") > -1) {
            this.setBez4(cursor.getString(cursor.getColumnIndex("KontartBez4")));
        }
        if (cursor.getColumnIndex("KontartBez5") > -1) {
            this.setBez5(cursor.getString(cursor.getColumnIndex("KontartBez5")));
        }
        if (cursor.getColumnIndex("KontartBez6") > -1) {
            this.setBez6(cursor.getString(cursor.getColumnIndex("KontartBez6")));
        }
        if (cursor.getColumnIndex("KontartBez7") > -1) {
            this.setBez7(cursor.getString(cursor.getColumnIndex("KontartBez7")));
        }
        if (cursor.getColumnIndex("KontartBez8") > -1) {
            this.setBez8(cursor.getString(cursor.getColumnIndex("KontartBez8")));
        }
        if (cursor.getColumnIndex("KontartBez9") > -1) {
            this.setBez9(cursor.getString(cursor.getColumnIndex("KontartBez9")));
        }

        // always return the filled in object
        return this;
    }

    /**
     * {@inheritDoc} Not needed in this model.
     */
    @Override
    public JSONObject toJSONObject() throws Exception {

        // Returns null; contact types get no JSON form here, so any caller must handle a null
        // result.
        return null;
    }

    /**
     * {@inheritDoc} This method returns the localized name
     */
    @Override
    public String getText(final Context context) {

        // The label shown in the spinner is the inherited localized name for the given context.
        return this.getLocalizedBez(context);
    }

    /**
     * {@inheritDoc} Selectable from the UI
     */
    @Override
    public boolean isSelectable() {

        return true;
    }

}

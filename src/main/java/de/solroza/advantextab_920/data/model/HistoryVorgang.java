/*
 * Maps one history process record between three forms: a Jackson JSON node received through
 * initWithJSON, a row in table HISTVORG written by toContentValues and read by initWithCursor, and
 * a spinner entry whose label is the inherited localized name. Besides the inherited id, type,
 * timestamps and ten translated names (Bez and Bez1 to Bez9), it carries two flags that say
 * whether the process appears in the calendar and in the task list. Timestamps are milliseconds in
 * memory and seconds in the table, so toContentValues divides by 1000 and initWithCursor
 * multiplies back. toJSONObject returns null.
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
 * A history process model class.
 *
 */
public class HistoryVorgang extends LocalizableModel implements SpinnerItem {

    /** whether to show or not in calendar */
    private boolean showInKalender;

    /** whether to show or not in "Aufgabenliste" */
    private boolean showInAufgaben;

    /**
     * @return whether to show or not in calendar
     */
    public boolean getShowInKalender() {

        return showInKalender;
    }

    /**
     * @param showInKalender
     *            whether to show or not in calendar
     */
    public void setShowInKalender(final boolean showInKalender) {

        this.showInKalender = showInKalender;
    }

    /**
     * @return whether to show or not in "Aufgabenliste"
     */
    public boolean getShowInAufgaben() {

        return showInAufgaben;
    }

    /**
     * @param showInAufgaben
     *            whether to show or not in "Aufgabenliste"
     */
    public void setShowInAufgaben(final boolean showInAufgaben) {

        this.showInAufgaben = showInAufgaben;
    }

    @Override
    public ApiModel initWithJSON(final Object json) throws Exception {

        // expecting a JSON node
        if (!(json instanceof JsonNode)) {
            // Anything that is not a JsonNode is rejected before any field is set, so a wrong
            // argument leaves the object unchanged.
            throw new JSONException("No JSONObject found for History!");
        }
        JsonNode obj = (JsonNode) json;

        // initialize the master data
        this.setId(obj.findValue("ID").asInt());
        // has only looks at direct fields of obj, while findValue also searches nested objects;
        // Type is set here, before the isTypeDelete check below decides whether any further field
        // is read.
        if (obj.has("Type")) {
            setType(obj.findValue("Type").asText());
        }

        // there is no need to fill in other fields if this model was deleted
        // before
        if (!isTypeDelete()) {

            // Unlike the names below, both flags are read without a presence check, so a record
            // that is not deleted is expected to carry them.
            setShowInAufgaben(obj.findValue("ShowInAufgaben").asBoolean());
            setShowInKalender(obj.findValue("ShowInKalender").asBoolean());
            // translated fields
            if (obj.findValue("HistVorgBez") != null) {
                // Each name is taken only when its key is found, so a missing translation leaves
                // the earlier value of that field unchanged.
                setBez(obj.findValue("HistVorgBez").asText());
            }
            if (obj.findValue("HistVorgBez1") != null) {
                setBez1(obj.findValue("HistVorgBez1").asText());
            }
            if (obj.findValue("HistVorgBez2") != null) {
                setBez2(obj.findValue("HistVorgBez2").asText());
            }
            if (obj.findValue("HistVorgBez3") != null) {
                setBez3(obj.findValue("HistVorgBez3").asText());
            }
            if (obj.findValue("HistVorgBez4") != null) {
                setBez4(obj.findValue("HistVorgBez4").asText());
            }
            if (obj.findValue("HistVorgBez5") != null) {
                setBez5(obj.findValue("HistVorgBez5").asText());
            }
            if (obj.findValue("HistVorgBez6") != null) {
                setBez6(obj.findValue("HistVorgBez6").asText());
            }
            if (obj.findValue("HistVorgBez7") != null) {
                setBez7(obj.findValue("HistVorgBez7").asText());
            }
            if (obj.findValue("HistVorgBez8") != null) {
                setBez8(obj.findValue("HistVorgBez8").asText());
            }
            if (obj.findValue("HistVorgBez9") != null) {
                setBez9(obj.findValue("HistVorgBez9").asText());
            }
        }

        // all done
        return this;
    }

    @Override
    public String getTableNameForDAO() {

        // Table name used by the DAO; the column names in toContentValues and initWithCursor have
        // to match this table.
        return "HISTVORG";
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();

        values.put("ID", getId());
        // Milliseconds become whole seconds and the remainder is dropped: a read time of 1,500 ms
        // is stored as 1 and comes back from initWithCursor as 1,000.
        values.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        values.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
        // The flags go in as Boolean values, which SQLite keeps as 1 or 0; initWithCursor turns
        // them back by comparing with 1.
        values.put("ShowInAufgaben", getShowInAufgaben());
        values.put("ShowInKalender", getShowInKalender());
        // translated values
        values.put("HistVorgBez", getBez());
        values.put("HistVorgBez1", getBez1());
        values.put("HistVorgBez2", getBez2());
        values.put("HistVorgBez3", getBez3());
        values.put("HistVorgBez4", getBez4());
        values.put("HistVorgBez5", getBez5());
        values.put("HistVorgBez6", getBez6());
        values.put("HistVorgBez7", getBez7());
        values.put("HistVorgBez8", getBez8());
        values.put("HistVorgBez9", getBez9());

        return values;
    }

    /**
     * ID, both timestamps and both flags are read without checking that their columns exist, so
     * the cursor must include them; getColumnIndex returns -1 for an absent column.
     */
    @Override
    public SolrozaModel initWithCursor(final Cursor cursor) {

        // initialize the master data
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setLeseZeitstempel(1000 * cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")));
        setSchreibZeitstempel(1000 * cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")));

        // Any stored value other than 1, including 0, yields false.
        setShowInAufgaben(cursor.getInt(cursor.getColumnIndex("ShowInAufgaben")) == 1);
        setShowInKalender(cursor.getInt(cursor.getColumnIndex("ShowInKalender")) == 1);

        // read the translated fields only if present in the cursor
        if (cursor.getColumnIndex("HistVorgBez") > -1) {
            setBez(cursor.getString(cursor.getColumnIndex("HistVorgBez")));
        }
        if (cursor.getColumnIndex("HistVorgBez1") > -1) {
            setBez1(cursor.getString(cursor.getColumnIndex("HistVorgBez1")));
        }
        if (cursor.getColumnIndex("HistVorgBez2") > -1) {
            setBez2(cursor.getString(cursor.getColumnIndex("HistVorgBez2")));
        }
        if (cursor.getColumnIndex("HistVorgBez3") > -1) {
            setBez3(cursor.getString(cursor.getColumnIndex("HistVorgBez3")));
        }
        if (cursor.getColumnIndex("HistVorgBez4") > -1) {
            setBez4(cursor.getString(cursor.getColumnIndex("HistVorgBez4")));
        }
        if (cursor.getColumnIndex("HistVorgBez5") > -1) {
            setBez5(cursor.getString(cursor.getColumnIndex("HistVorgBez5")));
        }
        if (cursor.getColumnIndex("HistVorgBez6") > -1) {
            setBez6(cursor.getString(cursor.getColumnIndex("HistVorgBez6")));
        }
        if (cursor.getColumnIndex("HistVorgBez7") > -1) {
            setBez7(cursor.getString(cursor.getColumnIndex("HistVorgBez7")));
        }
        if (cursor.getColumnIndex("HistVorgBez8") > -1) {
            setBez8(cursor.getString(cursor.getColumnIndex("HistVorgBez8")));
        }
        if (cursor.getColumnIndex("HistVorgBez9") > -1) {
            setBez9(cursor.getString(cursor.getColumnIndex("HistVorgBez9")));
        }

        // always return the filled in object
        return this;
    }

    /**
     * {@inheritDoc} Not needed in this model.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {

        // Returns null, not an empty object, so a caller asking for JSON gets nothing for this
        // model.
        return null;
    }

    /**
     * {@inheritDoc} This method returns the localized name
     */
    @Override
    public String getText(final Context context) {

        // The spinner label comes from the inherited getLocalizedBez for the given context.
        return getLocalizedBez(context);
    }

    /**
     * {@inheritDoc} Selectable from the UI
     */
    @Override
    public boolean isSelectable() {

        return true;
    }

}

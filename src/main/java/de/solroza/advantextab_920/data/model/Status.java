/*
 * Holds a status code for a table together with descriptions in up to ten variants (Bez and Bez1
 * to Bez9, inherited from LocalizableModel); the spinner shows them through getLocalizedBez. Rows
 * go to table STATUS, with the descriptions in the columns StatusBez to StatusBez9. Reading a row
 * tolerates a cursor that lacks any of these description columns, and reading JSON tolerates
 * missing or null description keys. There is no JSON form to send, so toJSONObject returns null.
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

public class Status extends LocalizableModel 
                    implements SpinnerItem {

    @SuppressWarnings("unused")
    private static final String TAG = Status.class.getSimpleName();

    private String tabelle;
    private String status;

    public Status() {
        super();
    }

    public String getTabelle() {
        return tabelle;
    }

    public void setTabelle(String tabelle) {
        this.tabelle = tabelle;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Declared to throw JSONException, but it only ever returns null.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        // no JSON representation
        return null;
    }

    /**
     * Timestamps are written as epoch seconds by integer division (2,500 ms becomes 2). All ten
     * description columns are always put, including null ones.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        
        values.put("ID", getId());
        values.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        values.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
        values.put("Tabelle", getTabelle());
        values.put("Status", getStatus());
        values.put("StatusBez", getBez());
        values.put("StatusBez1", getBez1());
        values.put("StatusBez2", getBez2());
        values.put("StatusBez3", getBez3());
        values.put("StatusBez4", getBez4());
        values.put("StatusBez5", getBez5());
        values.put("StatusBez6", getBez6());
        values.put("StatusBez7", getBez7());
        values.put("StatusBez8", getBez8());
        values.put("StatusBez9", getBez9());
        
        return values;
    }

    /**
     * ID, both timestamps, Tabelle and Status are required columns; the ten description columns
     * are optional.
     */
    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ID")));

        // Stored seconds are scaled back to milliseconds, so 2 becomes 2,000.
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
        
        setTabelle(cursor.getString(cursor.getColumnIndex("Tabelle")));
        setStatus(cursor.getString(cursor.getColumnIndex("Status")));
        
        // getColumnIndex returns -1 for a column the query did not select. A cursor with fewer
        // description columns therefore leaves those descriptions at their current values instead
        // of failing.
        if (cursor.getColumnIndex("StatusBez") > -1) {
            setBez(cursor.getString(cursor.getColumnIndex("StatusBez")));
        }
        if (cursor.getColumnIndex("StatusBez1") > -1) {
            setBez1(cursor.getString(cursor.getColumnIndex("StatusBez1")));
        }
        if (cursor.getColumnIndex("StatusBez2") > -1) {
            setBez2(cursor.getString(cursor.getColumnIndex("StatusBez2")));
        }
        if (cursor.getColumnIndex("StatusBez3") > -1) {
            setBez3(cursor.getString(cursor.getColumnIndex("StatusBez3")));
        }
        if (cursor.getColumnIndex("StatusBez4") > -1) {
            setBez4(cursor.getString(cursor.getColumnIndex("StatusBez4")));
        }
        if (cursor.getColumnIndex("StatusBez5") > -1) {
            setBez5(cursor.getString(cursor.getColumnIndex("StatusBez5")));
        }
        if (cursor.getColumnIndex("StatusBez6") > -1) {
            setBez6(cursor.getString(cursor.getColumnIndex("StatusBez6")));
        }
        if (cursor.getColumnIndex("StatusBez7") > -1) {
            setBez7(cursor.getString(cursor.getColumnIndex("StatusBez7")));
        }
        if (cursor.getColumnIndex("StatusBez8") > -1) {
            setBez8(cursor.getString(cursor.getColumnIndex("StatusBez8")));
        }
        if (cursor.getColumnIndex("StatusBez9") > -1) {
            setBez9(cursor.getString(cursor.getColumnIndex("StatusBez9")));
        }

        return this;
    }

    /**
     * Requires a Jackson JsonNode and an ID key that findValue can locate; otherwise it throws.
     */
    @Override
    public ApiModel initWithJSON(Object json) throws Exception {
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Status!");
        }

        JsonNode jo = (JsonNode) json;

        setId(jo.findValue("ID").asInt());

        if (jo.has("Type")) {
            setType(jo.findValue("Type").asText());
        }

        // fields are only read for entries that are not deleted:
        if (!isTypeDelete()) {
            // Unlike the description keys below, Tabelle and Status are checked with hasNonNull,
            // which looks only at the top-level key.
            if (jo.hasNonNull("Tabelle")) {
                setTabelle(jo.findValue("Tabelle").asText());
            }
            if (jo.hasNonNull("Status")) {
                setStatus(jo.findValue("Status").asText());
            }
            // Like Tabelle and Status, a JSON null that is present is skipped and the previous
            // value is kept. findValue also matches a key of this name nested anywhere in the tree.
            if (jo.findValue("StatusBez") != null && !jo.findValue("StatusBez").isNull()) {
                setBez(jo.findValue("StatusBez").asText());
            }
            if (jo.findValue("StatusBez1") != null && !jo.findValue("StatusBez1").isNull()) {
                setBez1(jo.findValue("StatusBez1").asText());
            }
            if (jo.findValue("StatusBez2") != null && !jo.findValue("StatusBez2").isNull()) {
                setBez2(jo.findValue("StatusBez2").asText());
            }
            if (jo.findValue("StatusBez3") != null && !jo.findValue("StatusBez3").isNull()) {
                setBez3(jo.findValue("StatusBez3").asText());
            }
            if (jo.findValue("StatusBez4") != null && !jo.findValue("StatusBez4").isNull()) {
                setBez4(jo.findValue("StatusBez4").asText());
            }
            if (jo.findValue("StatusBez5") != null && !jo.findValue("StatusBez5").isNull()) {
                setBez5(jo.findValue("StatusBez5").asText());
            }
            if (jo.findValue("StatusBez6") != null && !jo.findValue("StatusBez6").isNull()) {
                setBez6(jo.findValue("StatusBez6").asText());
            }
            if (jo.findValue("StatusBez7") != null && !jo.findValue("StatusBez7").isNull()) {
                setBez7(jo.findValue("StatusBez7").asText());
            }
            if (jo.findValue("StatusBez8") != null && !jo.findValue("StatusBez8").isNull()) {
                setBez8(jo.findValue("StatusBez8").asText());
            }
            if (jo.findValue("StatusBez9") != null && !jo.findValue("StatusBez9").isNull()) {
                setBez9(jo.findValue("StatusBez9").asText());
            }
        }

        return this;
    }

    /**
     * The shown text is chosen among the inherited descriptions by getLocalizedBez using the given
     * context, not here.
     */
    @Override
    public String getText(Context context) {
        return getLocalizedBez(context);
    }
    
    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public String getTableNameForDAO() {
        return "STATUS";
    }
    
}

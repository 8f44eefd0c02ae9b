/*
 * Maps a KDSTUFE row between the API's Jackson tree, a database cursor and ContentValues: a base
 * text plus nine numbered variants inherited from LocalizableModel, and an int Farbe. Text columns
 * carry the KdStufeBez prefix. Each is read only if present, so a query or record with fewer text
 * columns still loads and the missing slots stay as they were. The spinner text is whichever
 * variant getLocalizedBez picks for the current language. Timestamps are held in milliseconds and
 * stored in seconds.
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

public class KundenStufe extends LocalizableModel implements SpinnerItem {

    private int farbe;

    public int getFarbe() {
        return farbe;
    }

    public void setFarbe(int farbe) {
        this.farbe = farbe;
    }


    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ID", getId());
        values.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        // Dividing by 1000 stores whole seconds: 12345 ms is stored as 12 and read back as 12000.
        values.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
        // All ten text slots are written every time; a slot that is null is stored as SQL NULL.
        values.put("KdStufeBez", getBez());
        values.put("KdStufeBez1", getBez1());
        values.put("KdStufeBez2", getBez2());
        values.put("KdStufeBez3", getBez3());
        values.put("KdStufeBez4", getBez4());
        values.put("KdStufeBez5", getBez5());
        values.put("KdStufeBez6", getBez6());
        values.put("KdStufeBez7", getBez7());
        values.put("KdStufeBez8", getBez8());
        values.put("KdStufeBez9", getBez9());
        values.put("Farbe", getFarbe());

        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);

        // getColumnIndex gives -1 for a column the query did not select; the guard leaves that
        // slot as it was instead of passing -1 to getString.
        if (cursor.getColumnIndex("KdStufeBez") > -1) {
            setBez(cursor.getString(cursor.getColumnIndex("KdStufeBez")));
        }
        if (cursor.getColumnIndex("KdStufeBez1") > -1) {
            setBez1(cursor.getString(cursor.getColumnIndex("KdStufeBez1")));
        }
        if (cursor.getColumnIndex("KdStufeBez2") > -1) {
            setBez2(cursor.getString(cursor.getColumnIndex("KdStufeBez2")));
        }
        if (cursor.getColumnIndex("KdStufeBez3") > -1) {
            setBez3(cursor.getString(cursor.getColumnIndex("KdStufeBez3")));
        }
        if (cursor.getColumnIndex("KdStufeBez4") > -1) {
            setBez4(cursor.getString(cursor.getColumnIndex("KdStufeBez4")));
        }
        if (cursor.getColumnIndex("KdStufeBez5") > -1) {
            setBez5(cursor.getString(cursor.getColumnIndex("KdStufeBez5")));
        }
        if (cursor.getColumnIndex("KdStufeBez6") > -1) {
            setBez6(cursor.getString(cursor.getColumnIndex("KdStufeBez6")));
        }
        if (cursor.getColumnIndex("KdStufeBez7") > -1) {
            setBez7(cursor.getString(cursor.getColumnIndex("KdStufeBez7")));
        }
        if (cursor.getColumnIndex("KdStufeBez8") > -1) {
            setBez8(cursor.getString(cursor.getColumnIndex("KdStufeBez8")));
        }
        if (cursor.getColumnIndex("KdStufeBez9") > -1) {
            setBez9(cursor.getString(cursor.getColumnIndex("KdStufeBez9")));
        }
        // Farbe has no such guard, so the query must select it.
        setFarbe(cursor.getInt(cursor.getColumnIndex("Farbe")));

        return this;
    }

    @Override
    public ApiModel initWithJSON(Object json) throws Exception {
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for KundenStufe!");
        }
        JsonNode jsonObject = (JsonNode) json;
        // ID must exist somewhere in the tree; a missing ID makes findValue return null and asInt
        // throw.
        this.setId(jsonObject.findValue("ID").asInt());
        if (jsonObject.has("Type")) {
            this.setType(jsonObject.findValue("Type").asText());
        }
        // Delete records are read only for ID and Type; all other fields are left alone.
        if (!isTypeDelete()) {
             // A null check on findValue treats an absent key as "keep the current value";
             // findValue also matches a field of that name inside a nested object.
             if (jsonObject.findValue("KdStufeBez") != null) {
                setBez(jsonObject.findValue("KdStufeBez").asText());
            }
             if (jsonObject.findValue("KdStufeBez1") != null) {
                setBez1(jsonObject.findValue("KdStufeBez1").asText());
            }
             if (jsonObject.findValue("KdStufeBez2") != null) {
                setBez2(jsonObject.findValue("KdStufeBez2").asText());
            }
             if (jsonObject.findValue("KdStufeBez3") != null) {
                setBez3(jsonObject.findValue("KdStufeBez3").asText());
            }
             if (jsonObject.findValue("KdStufeBez4") != null) {
                setBez4(jsonObject.findValue("KdStufeBez4").asText());
            }
             if (jsonObject.findValue("KdStufeBez5") != null) {
                setBez5(jsonObject.findValue("KdStufeBez5").asText());
            }
             if (jsonObject.findValue("KdStufeBez6") != null) {
                setBez6(jsonObject.findValue("KdStufeBez6").asText());
            }
             if (jsonObject.findValue("KdStufeBez7") != null) {
                setBez7(jsonObject.findValue("KdStufeBez7").asText());
            }
             if (jsonObject.findValue("KdStufeBez8") != null) {
                setBez8(jsonObject.findValue("KdStufeBez8").asText());
            }
             if (jsonObject.findValue("KdStufeBez9") != null) {
                setBez9(jsonObject.findValue("KdStufeBez9").asText());
            }
            // Farbe is required in a non-delete record: without it findValue returns null and
            // asInt throws; a non-numeric value gives 0.
            setFarbe(jsonObject.findValue("Farbe").asInt());
        }
        return this;
    }

    @Override
    public String getText(Context context) {
        // The spinner text follows the language setting: a setting of "2" shows the KdStufeBez2
        // value, and an unset slot returns null.
        return getLocalizedBez(context);
    }

    @Override
    public String getTableNameForDAO() {
        return "KDSTUFE";
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        return null;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

}

/*
 * Holds one ABC entry with its localized Bez texts and three flags, and moves it between three
 * forms: ContentValues for writing to the ABC table, a Cursor row for reading back, and a Jackson
 * JsonNode received through the API model interface. As a SpinnerItem it shows its localized Bez
 * and is always selectable. Timestamps are divided by 1000 when written and multiplied by 1000
 * when read, so the database holds the coarser unit.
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

public class Abc extends LocalizableModel implements SpinnerItem {

    /**
     * Flags persisted as Potential, Artikel and Kunden; any nonzero stored integer is read back as
     * true.
     */
    private boolean potential;
    private boolean artikel;
    private boolean kunden;

    public boolean isPotential() {
        return potential;
    }

    public void setPotential(boolean potential) {
        this.potential = potential;
    }

    public boolean isArtikel() {
        return artikel;
    }

    public void setArtikel(boolean artikel) {
        this.artikel = artikel;
    }

    public boolean isKunden() {
        return kunden;
    }

    public void setKunden(boolean kunden) {
        this.kunden = kunden;
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        return null;
    }

    @Override
    public ContentValues toContentValues() {
        // Keys must equal the ABC table's column names, since initWithCursor reads the values back
        // under the same names.
        ContentValues values = new ContentValues();

        values.put("ID", getId());
        // Integer division drops the remainder: 1999 is stored as 1 and read back as 1000, so the
        // last three digits are lost on a round trip.
        values.put("LeseZeitstempel", getLeseZeitstempel() / 1000L);
        values.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000L);

        values.put("ABCBez", getBez());
        values.put("ABCBez1", getBez1());
        values.put("ABCBez2", getBez2());
        values.put("ABCBez3", getBez3());
        values.put("ABCBez4", getBez4());
        values.put("ABCBez5", getBez5());
        values.put("ABCBez6", getBez6());
        values.put("ABCBez7", getBez7());
        values.put("ABCBez8", getBez8());
        values.put("ABCBez9", getBez9());
        // The booleans go in as Boolean values; SQLite stores them as 1 or 0, which initWithCursor
        // turns back into true or false.
        values.put("Potential", isPotential());
        values.put("Artikel", isArtikel());
        values.put("Kunden", isKunden());

        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {

        // ID and both timestamps are read without a presence check, so any cursor passed here must
        // include these columns.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        // Reverses the division in toContentValues: a stored 1 becomes 1000 here.
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000L);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000L);

        // getColumnIndex returns -1 for a column the cursor lacks, so a query that selects only
        // some of the ten Bez columns leaves the others at their current values.
        if (cursor.getColumnIndex("ABCBez") > -1) {
            setBez(cursor.getString(cursor.getColumnIndex("ABCBez")));
        }
        if (cursor.getColumnIndex("ABCBez1") > -1) {
            setBez1(cursor.getString(cursor.getColumnIndex("ABCBez1")));
        }
        if (cursor.getColumnIndex("ABCBez2") > -1) {
            setBez2(cursor.getString(cursor.getColumnIndex("ABCBez2")));
        }
        if (cursor.getColumnIndex("ABCBez3") > -1) {
            setBez3(cursor.getString(cursor.getColumnIndex("ABCBez3")));
        }
        if (cursor.getColumnIndex("ABCBez4") > -1) {
            setBez4(cursor.getString(cursor.getColumnIndex("ABCBez4")));
        }
        if (cursor.getColumnIndex("ABCBez5") > -1) {
            setBez5(cursor.getString(cursor.getColumnIndex("ABCBez5")));
        }
        if (cursor.getColumnIndex("ABCBez6") > -1) {
            setBez6(cursor.getString(cursor.getColumnIndex("ABCBez6")));
        }
        if (cursor.getColumnIndex("ABCBez7") > -1) {
            setBez7(cursor.getString(cursor.getColumnIndex("ABCBez7")));
        }
        if (cursor.getColumnIndex("ABCBez8") > -1) {
            setBez8(cursor.getString(cursor.getColumnIndex("ABCBez8")));
        }
        if (cursor.getColumnIndex("ABCBez9") > -1) {
            setBez9(cursor.getString(cursor.getColumnIndex("ABCBez9")));
        }
        // Nonzero means true, matching the 1 or 0 written by toContentValues.
        setPotential(cursor.getInt(cursor.getColumnIndex("Potential")) != 0);
        setArtikel(cursor.getInt(cursor.getColumnIndex("Artikel")) != 0);
        setKunden(cursor.getInt(cursor.getColumnIndex("Kunden")) != 0);

        return this;
    }

    @Override
    public String getTableNameForDAO() {
        // Must name the same table whose columns toContentValues and initWithCursor use.
        return "ABC";
    }

    @Override
    public String getText(Context context) {
        // The spinner label is the Bez variant that LocalizableModel picks for the given context.
        return getLocalizedBez(context);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public ApiModel initWithJSON(Object json) throws Exception {
        // Only Jackson nodes are accepted; an org.json object, a string or null fails here with a
        // JSONException.
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Abc!");
        }
        JsonNode jsonObject = (JsonNode) json;

        // findValue searches this node and its descendants and returns the first match, so a
        // nested ID is found as well; has("Type"), by contrast, checks only direct fields.
        setId(jsonObject.findValue("ID").asInt());
        if (jsonObject.has("Type")) {
            setType(jsonObject.findValue("Type").asText());
        }
        // For a delete record, only ID and Type are taken; every other field keeps its current
        // value.
        if (!isTypeDelete()) {
            // Each Bez key is optional in the payload, and a missing key leaves the current text
            // unchanged.
            if (jsonObject.findValue("ABCBez") != null) {
                setBez(jsonObject.findValue("ABCBez").asText());
            }
            if (jsonObject.findValue("ABCBez1") != null) {
                setBez1(jsonObject.findValue("ABCBez1").asText());
            }
            if (jsonObject.findValue("ABCBez2") != null) {
                setBez2(jsonObject.findValue("ABCBez2").asText());
            }
            if (jsonObject.findValue("ABCBez3") != null) {
                setBez3(jsonObject.findValue("ABCBez3").asText());
            }
            if (jsonObject.findValue("ABCBez4") != null) {
                setBez4(jsonObject.findValue("ABCBez4").asText());
            }
            if (jsonObject.findValue("ABCBez5") != null) {
                setBez5(jsonObject.findValue("ABCBez5").asText());
            }
            if (jsonObject.findValue("ABCBez6") != null) {
                setBez6(jsonObject.findValue("ABCBez6").asText());
            }
            if (jsonObject.findValue("ABCBez7") != null) {
                setBez7(jsonObject.findValue("ABCBez7").asText());
            }
            if (jsonObject.findValue("ABCBez8") != null) {
                setBez8(jsonObject.findValue("ABCBez8").asText());
            }
            if (jsonObject.findValue("ABCBez9") != null) {
                setBez9(jsonObject.findValue("ABCBez9").asText());
            }
            // asBoolean also treats a nonzero number or the text "true" as true; other values give
            // false.
            setPotential(jsonObject.findValue("Potential").asBoolean());
            setArtikel(jsonObject.findValue("Artikel").asBoolean());
            setKunden(jsonObject.findValue("Kunden").asBoolean());
        }
        // Returns this so the call can be chained.
        return this;
    }
}

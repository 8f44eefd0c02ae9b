/*
 * Holds one history channel entry: an ID, a Bez text and the variants Bez1 to Bez9. Entries are
 * read from API JSON, stored in the HISTKAN table and shown as spinner items. JSON and cursor
 * input overwrite only the Bez fields they contain. toContentValues always writes all ten Bez
 * columns along with the read and write timestamps, which are converted to seconds. toJSONObject
 * returns null.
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

public class HistoryKanal extends LocalizableModel implements SpinnerItem {

    /**
     * Type is read before the delete check, so a delete record sets only ID and Type. Presence is
     * tested with findValue != null, which also searches nested nodes. An explicit JSON null is
     * not skipped: Jackson returns a NullNode, and its asText result is stored.
     */
    public ApiModel initWithJSON(final Object object) throws Exception {
        if (object instanceof JsonNode) {
            JsonNode json = (JsonNode) object;
            setId(json.findValue("ID").asInt());
            if (json.has("Type")) {
                setType(json.findValue("Type").asText());
            }
            if (!isTypeDelete()) {
                if(json.findValue("HistKanBez")!=null) {
                    setBez(json.findValue("HistKanBez").asText());
                }
                if(json.findValue("HistKanBez1")!=null) {
                    setBez1(json.findValue("HistKanBez1").asText());
                }
                if(json.findValue("HistKanBez2")!=null) {
                    setBez2(json.findValue("HistKanBez2").asText());
                }
                if(json.findValue("HistKanBez3")!=null) {
                    setBez3(json.findValue("HistKanBez3").asText());
                }
                if(json.findValue("HistKanBez4")!=null) {
                    setBez4(json.findValue("HistKanBez4").asText());
                }
                if(json.findValue("HistKanBez5")!=null) {
                    setBez5(json.findValue("HistKanBez5").asText());
                }
                if(json.findValue("HistKanBez6")!=null) {
                    setBez6(json.findValue("HistKanBez6").asText());
                }
                if(json.findValue("HistKanBez7")!=null) {
                    setBez7(json.findValue("HistKanBez7").asText());
                }
                if(json.findValue("HistKanBez8")!=null) {
                    setBez8(json.findValue("HistKanBez8").asText());
                }
                if(json.findValue("HistKanBez9")!=null) {
                    setBez9(json.findValue("HistKanBez9").asText());
                }
            }
        } else {
            throw new JSONException("No JSONObject found for History!");
        }
        return this;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ID", getId());
        values.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        values.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
        values.put("HistKanBez", getBez());
        values.put("HistKanBez1", getBez1());
        values.put("HistKanBez2", getBez2());
        values.put("HistKanBez3", getBez3());
        values.put("HistKanBez4", getBez4());
        values.put("HistKanBez5", getBez5());
        values.put("HistKanBez6", getBez6());
        values.put("HistKanBez7", getBez7());
        values.put("HistKanBez8", getBez8());
        values.put("HistKanBez9", getBez9());
        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        // Seconds are multiplied back to milliseconds, so any part below a second that was dropped
        // on write stays lost: 5999 ms written comes back as 5000.
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
        // getColumnIndex returns -1 for a column missing from the cursor, and that Bez field then
        // keeps its current value.
        if(cursor.getColumnIndex("HistKanBez") > -1) {
            setBez(cursor.getString(cursor.getColumnIndex("HistKanBez")));
        }
        if(cursor.getColumnIndex("HistKanBez1") > -1) {
            setBez1(cursor.getString(cursor.getColumnIndex("HistKanBez1")));
        }
        if(cursor.getColumnIndex("HistKanBez2") > -1) {
            setBez2(cursor.getString(cursor.getColumnIndex("HistKanBez2")));
        }
        if(cursor.getColumnIndex("HistKanBez3") > -1) {
            setBez3(cursor.getString(cursor.getColumnIndex("HistKanBez3")));
        }
        if(cursor.getColumnIndex("HistKanBez4") > -1) {
            setBez4(cursor.getString(cursor.getColumnIndex("HistKanBez4")));
        }
        if(cursor.getColumnIndex("HistKanBez5") > -1) {
            setBez5(cursor.getString(cursor.getColumnIndex("HistKanBez5")));
        }
        if(cursor.getColumnIndex("HistKanBez6") > -1) {
            setBez6(cursor.getString(cursor.getColumnIndex("HistKanBez6")));
        }
        if(cursor.getColumnIndex("HistKanBez7") > -1) {
            setBez7(cursor.getString(cursor.getColumnIndex("HistKanBez7")));
        }
        if(cursor.getColumnIndex("HistKanBez8") > -1) {
            setBez8(cursor.getString(cursor.getColumnIndex("HistKanBez8")));
        }
        if(cursor.getColumnIndex("HistKanBez9") > -1) {
            setBez9(cursor.getString(cursor.getColumnIndex("HistKanBez9")));
        }
        return this;
    }

    @Override
    public String getTableNameForDAO() {
        return "HISTKAN";
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public String getText(Context context) {
        return getLocalizedBez(context);
    }
}

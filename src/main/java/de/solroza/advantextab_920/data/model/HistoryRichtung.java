/*
 * Holds a history direction record made up only of an id, two timestamps and ten localized labels,
 * which map to the keys HistRichBez to HistRichBez9. The record is loaded from a server JSON tree
 * or a local HISTRICH row, written back as ContentValues, and shown as a spinner entry labeled by
 * the inherited getLocalizedBez. Every label is optional on both the JSON path and the cursor
 * path, so a partial record keeps the labels it does not carry.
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
 * <h3>HistoryRichtung</h3>
 * Ladungsträger für die HistoryRichtung
 */
public class HistoryRichtung extends LocalizableModel implements SpinnerItem {

    @Override
    public ApiModel initWithJSON(Object jsonObject) throws Exception {
        if (jsonObject instanceof JsonNode) {
            JsonNode jsonNode = (JsonNode) jsonObject;
            // findValue searches the tree recursively. The ID is taken even for delete records,
            // because those carry only the id of the row to remove.
            setId(jsonNode.findValue("ID").asInt());

            /** Check for type */
            if (jsonNode.has("Type")) setType(jsonNode.findValue("Type").asText());

            /** don't initialize model if type is delete.
             *  In this case we have just an info, which id to delete */
            if (!isTypeDelete()) {
                // Each label is set only when its key exists. Absent keys keep the current value,
                // so nothing is cleared to null here.
                if (jsonNode.findValue("HistRichBez") != null)
                    setBez(jsonNode.findValue("HistRichBez").asText());
                if (jsonNode.findValue("HistRichBez1") != null)
                    setBez1(jsonNode.findValue("HistRichBez1").asText());
                if (jsonNode.findValue("HistRichBez2") != null)
                    setBez2(jsonNode.findValue("HistRichBez2").asText());
                if (jsonNode.findValue("HistRichBez3") != null)
                    setBez3(jsonNode.findValue("HistRichBez3").asText());
                if (jsonNode.findValue("HistRichBez4") != null)
                    setBez4(jsonNode.findValue("HistRichBez4").asText());
                if (jsonNode.findValue("HistRichBez5") != null)
                    setBez5(jsonNode.findValue("HistRichBez5").asText());
                if (jsonNode.findValue("HistRichBez6") != null)
                    setBez6(jsonNode.findValue("HistRichBez6").asText());
                if (jsonNode.findValue("HistRichBez7") != null)
                    setBez7(jsonNode.findValue("HistRichBez7").asText());
                if (jsonNode.findValue("HistRichBez8") != null)
                    setBez8(jsonNode.findValue("HistRichBez8").asText());
                if (jsonNode.findValue("HistRichBez9") != null)
                    setBez9(jsonNode.findValue("HistRichBez9").asText());
            }
            return this;
        } else {
            // Input that is not a Jackson JsonNode, including null, ends in this exception.
            throw new JSONException("No JSONObject found for History!");
        }
    }

    /**
     * ContentValues aus dem Model zurückgeben
     *
     * @return ContentValues
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("ID", getId());
        // Stores whole seconds, so 12_345 ms becomes 12, and initWithCursor multiplies it back to
        // 12_000 ms.
        cv.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        cv.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
        cv.put("HistRichBez", getBez());
        cv.put("HistRichBez1", getBez1());
        cv.put("HistRichBez2", getBez2());
        cv.put("HistRichBez3", getBez3());
        cv.put("HistRichBez4", getBez4());
        cv.put("HistRichBez5", getBez5());
        cv.put("HistRichBez6", getBez6());
        cv.put("HistRichBez7", getBez7());
        cv.put("HistRichBez8", getBez8());
        cv.put("HistRichBez9", getBez9());
        return cv;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor c) {

        // ID and both timestamps are read without an index check and must be selected by the
        // query. The label columns below are read only when present.
        setId(c.getInt(c.getColumnIndex("ID")));
        setLeseZeitstempel(c.getLong(c.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(c.getLong(c.getColumnIndex("SchreibZeitstempel")) * 1000);

        if (c.getColumnIndex("HistRichBez") > -1) {
            setBez(c.getString(c.getColumnIndex("HistRichBez")));
        }
        if (c.getColumnIndex("HistRichBez1") > -1) {
            setBez1(c.getString(c.getColumnIndex("HistRichBez1")));
        }
        if (c.getColumnIndex("HistRichBez2") > -1) {
            setBez2(c.getString(c.getColumnIndex("HistRichBez2")));
        }
        if (c.getColumnIndex("HistRichBez3") > -1) {
            setBez3(c.getString(c.getColumnIndex("HistRichBez3")));
        }
        if (c.getColumnIndex("HistRichBez4") > -1) {
            setBez4(c.getString(c.getColumnIndex("HistRichBez4")));
        }
        if (c.getColumnIndex("HistRichBez5") > -1) {
            setBez5(c.getString(c.getColumnIndex("HistRichBez5")));
        }
        if (c.getColumnIndex("HistRichBez6") > -1) {
            setBez6(c.getString(c.getColumnIndex("HistRichBez6")));
        }
        if (c.getColumnIndex("HistRichBez7") > -1) {
            setBez7(c.getString(c.getColumnIndex("HistRichBez7")));
        }
        if (c.getColumnIndex("HistRichBez8") > -1) {
            setBez8(c.getString(c.getColumnIndex("HistRichBez8")));
        }
        if (c.getColumnIndex("HistRichBez9") > -1) {
            setBez9(c.getString(c.getColumnIndex("HistRichBez9")));
        }
        return this;
    }

    @Override
    public String getTableNameForDAO() {
        // This is the table whose columns toContentValues and initWithCursor use.
        return "HISTRICH";
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        return null;
    }

    @Override
    public String getText(Context context) {
        // The spinner shows only the localized label, with no suffix, unlike visit categories in
        // HistoryKategorie.
        return getLocalizedBez(context);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}

/*
 * Maps a KDGF row with one text value, bez, between the API's Jackson tree, a database cursor and
 * ContentValues, and offers bez as spinner text. toContentValues writes to the column named in the
 * constructor. initWithCursor and initWithJSON read KdGfBez when it is present and Bez otherwise,
 * so the same object can come from queries that use either name. Timestamps are kept in
 * milliseconds and stored in seconds.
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

public class KundenGf extends SolrozaModel implements SpinnerItem {

    private String bez;

    /**
     * Column name used only when writing; reading does not consult it.
     */
    private String BezField;

    public KundenGf(String bezField) {
        this.BezField = bezField;
    }

    public String getBez() {
        return bez;
    }

    public void setBez(String bez) {
        this.bez = bez;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ID", getId());
        values.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        values.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
        // With new KundenGf("Bez") the text goes to column Bez; with "KdGfBez" it goes to KdGfBez.
        values.put(BezField, getBez());

        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
        // Prefer the KdGfBez column if present, otherwise fall back to Bez
        if (cursor.getColumnIndex("KdGfBez") > -1) {
            setBez(cursor.getString(cursor.getColumnIndex("KdGfBez")));
        } else {
            setBez(cursor.getString(cursor.getColumnIndex("Bez")));
        }

        return this;
    }

    @Override
    public ApiModel initWithJSON(Object json) throws Exception {
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for KdGf!");
        }
        JsonNode jsonObject = (JsonNode) json;
        this.setId(jsonObject.findValue("ID").asInt());
        if (jsonObject.has("Type")) {
            this.setType(jsonObject.findValue("Type").asText());
        }
        if (!isTypeDelete()) {
            // has looks only at the top level, but findValue searches nested objects too; if
            // KdGfBez is absent and no Bez field exists anywhere, findValue returns null and
            // asText throws.
            if (jsonObject.has("KdGfBez")) {
                setBez(jsonObject.findValue("KdGfBez").asText());
            } else {
                setBez(jsonObject.findValue("Bez").asText());
            }
        }
        return this;
    }

    @Override
    public String getText(Context context) {
        return getBez();
    }

    @Override
    public String getTableNameForDAO() {
        return "KDGF";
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

/*
 * Represents an employee record that moves between three forms: a server JSON node read by
 * initWithJSON, a local table row written by toContentValues and read back by initWithCursor, and
 * a spinner entry labelled by getText. The id and the read and write timestamps come from the base
 * class. Timestamps are kept in milliseconds in memory and in seconds in the table. JSON updates
 * are partial: only keys that are present and non-null overwrite fields, so values from an earlier
 * load survive.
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

public class Mitarbeiter extends SolrozaModel implements SpinnerItem {

    private String nachname;
    private String vorname;
    private String username;
    private int standortId;
    private boolean noWorkflow;
    private String status;
    private boolean KdArtiPreiseInApp;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isNoWorkflow() {
        return noWorkflow;
    }

    public void setNoWorkflow(boolean noWorkflow) {
        this.noWorkflow = noWorkflow;
    }

    public boolean isKdArtiPreiseInApp() {
        return KdArtiPreiseInApp;
    }

    public void setKdArtiPreiseInApp(boolean kdArtiPreiseInApp) {
        KdArtiPreiseInApp = kdArtiPreiseInApp;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNachname() {
        return nachname;
    }

    public void setNachname(String nachname) {
        this.nachname = nachname;
    }

    public String getVorname() {
        return vorname;
    }

    public void setVorname(String vorname) {
        this.vorname = vorname;
    }

    public int getStandortId() {
        return standortId;
    }

    public void setStandortId(int standortId) {
        this.standortId = standortId;
    }

    @Override
    public String getTableNameForDAO() {
        return "MITARBEI";
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", getId());
        // Timestamps are held in milliseconds but stored in whole seconds, and integer division
        // drops the remainder. For example, 5,250 ms is stored as 5 and read back by
        // initWithCursor as 5,000.
        contentValues.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        contentValues.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);

        contentValues.put("Nachname", getNachname());
        contentValues.put("Vorname", getVorname());
        contentValues.put("UserName", getUsername());
        contentValues.put("StandortID", getStandortId());
        // ContentValues stores these booleans as SQLite integers 1 or 0, which is why
        // initWithCursor turns them back into booleans with > 0.
        contentValues.put("NoWorkflow", isNoWorkflow());
        contentValues.put("Status", getStatus());
        contentValues.put("KdArtiPreiseInApp",isKdArtiPreiseInApp());
        return contentValues;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        // Every column named here must exist in the cursor. getColumnIndex returns -1 for an
        // unknown name, and reading at -1 fails.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);

        setNachname(cursor.getString(cursor.getColumnIndex("Nachname")));
        setVorname(cursor.getString(cursor.getColumnIndex("Vorname")));
        setUsername(cursor.getString(cursor.getColumnIndex("UserName")));
        setStandortId(cursor.getInt(cursor.getColumnIndex("StandortID")));
        setNoWorkflow(cursor.getInt(cursor.getColumnIndex("NoWorkflow")) > 0);
        setStatus(cursor.getString(cursor.getColumnIndex("Status")));
        setKdArtiPreiseInApp(cursor.getInt(cursor.getColumnIndex("KdArtiPreiseInApp")) > 0);
        return this;
    }

    @Override
    public ApiModel initWithJSON(Object object) throws Exception {
        // Only a Jackson JsonNode is accepted. Anything else, including an org.json JSONObject, is
        // rejected with a JSONException.
        if (object instanceof JsonNode) {
            JsonNode jsonData = (JsonNode) object;

            // findValue searches the node and its descendants for the first field with that name,
            // so it also matches a nested field.
            setId(jsonData.findValue("ID").asInt());

            if (jsonData.has("Type")) {
                setType(jsonData.findValue("Type").asText());
            }
            // For a delete record only ID and Type are set, and all other fields keep the values
            // they already had.
            if (!isTypeDelete()) {

                // hasNonNull is false when the key is missing or holds JSON null. Either way the
                // field stays unchanged, so a partial update keeps earlier values.
                if (jsonData.hasNonNull("Nachname")) {
                    setNachname(jsonData.findValue("Nachname").asText());
                }
                if (jsonData.hasNonNull("Vorname")) {
                    setVorname(jsonData.findValue("Vorname").asText());
                }

                if (jsonData.hasNonNull("UserName"))

                {
                    setUsername(jsonData.findValue("UserName").asText());
                }

                if (jsonData.hasNonNull("StandortID"))

                {
                    setStandortId(jsonData.findValue("StandortID").asInt());
                }

                if (jsonData.hasNonNull("NoWorkflow"))

                {
                    setNoWorkflow(jsonData.findValue("NoWorkflow").asBoolean());
                }
                if (jsonData.hasNonNull("Status")) {
                    setStatus(jsonData.findValue("Status").asText());
                }
                if (jsonData.hasNonNull("KdArtiPreiseInApp")) {
                    setKdArtiPreiseInApp(jsonData.findValue("KdArtiPreiseInApp").asBoolean());
                }
            }

        } else {
            throw new JSONException("No JSONObject found for Mitarbeiter!");
        }
        return this;
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        return null;
    }

    @Override
    public String getText(Context context) {
        // Formats the label as "Nachname, Vorname", e.g. "Berg, Lena". A null part is printed as
        // the text null.
        return String.format("%s, %s", getNachname(), getVorname());
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}

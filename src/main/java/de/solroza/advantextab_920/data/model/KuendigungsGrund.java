/*
 * Maps a termination reason between the API, the local database and a spinner. Besides the
 * inherited id, type, timestamps and ten translated names, each reason has an art string
 * classifying it, with S, K and A defined as constants. initWithJSON fills the fields from a
 * Jackson node and skips all but id and type for records marked deleted, toContentValues writes
 * them to table KUENDGRU with timestamps in seconds, and initWithCursor restores them with
 * timestamps in milliseconds. toJSONObject returns null.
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
 * Modelklasse fuer die Kuendigungsgruende
 * 
 */
public class KuendigungsGrund extends LocalizableModel implements SpinnerItem {

    // Konstanten fuer die Kuendigungsgrundarten
    public static final String ART_START = "S";
    /**
     * These are the art codes this class names; setArt and both init methods store any string
     * without comparing it to them.
     */
    public static final String ART_KUENDIGUNG = "K";
    public static final String ART_ABSAGE = "A";

    /**
     * Classification code, null until set from JSON, from a cursor or through setArt.
     */
    private String art;

    /**
     * @return the art
     */
    public String getArt() {

        return this.art;
    }

    /**
     * @param art the art to set
     */
    public void setArt(final String art) {

        this.art = art;
    }

    @Override
    public String getTableNameForDAO() {

        return "KUENDGRU";
    }

    /**
     * Only id and the optional Type are read when the record is a deletion; otherwise names are
     * copied when found and art is read as well.
     */
    @Override
    public ApiModel initWithJSON(final Object json) throws Exception {

        // expecting a JSON node
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Kuendigungsgrund!");
        }
        JsonNode obj = (JsonNode) json;

        // initialize the master data
        this.setId(obj.findValue("ID").asInt());
        // has checks only direct fields of obj, while findValue below also searches nested objects
        // for the key.
        if (obj.has("Type")) {
            this.setType(obj.findValue("Type").asText());
        }

        // there is no need to fill in the other fields if this model was
        // deleted
        if (!this.isTypeDelete()) {
            if (obj.findValue("KuendGruBez") != null) {
                this.setBez(obj.findValue("KuendGruBez").asText());
            }
            if (obj.findValue("KuendGruBez1") != null) {
                this.setBez1(obj.findValue("KuendGruBez1").asText());
            }
            if (obj.findValue("KuendGruBez2") != null) {
                this.setBez2(obj.findValue("KuendGruBez2").asText());
            }
            if (obj.findValue("KuendGruBez3") != null) {
                this.setBez3(obj.findValue("KuendGruBez3").asText());
            }
            if (obj.findValue("KuendGruBez4") != null) {
                this.setBez4(obj.findValue("KuendGruBez4").asText());
            }
            if (obj.findValue("KuendGruBez5") != null) {
                this.setBez5(obj.findValue("KuendGruBez5").asText());
            }
            if (obj.findValue("KuendGruBez6") != null) {
                this.setBez6(obj.findValue("KuendGruBez6").asText());
            }
            if (obj.findValue("KuendGruBez7") != null) {
                this.setBez7(obj.findValue("KuendGruBez7").asText());
            }
            if (obj.findValue("KuendGruBez8") != null) {
                this.setBez8(obj.findValue("KuendGruBez8").asText());
            }
            if (obj.findValue("KuendGruBez9") != null) {
                this.setBez9(obj.findValue("KuendGruBez9").asText());
            }
            // Art is read after the names and without a presence check, so a record that is not
            // deleted is expected to contain it; asText gives its text form, for example K.
            this.setArt(obj.findValue("Art").asText());
        }

        // all done
        return this;
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();

        values.put("ID", this.getId());
        values.put("LeseZeitstempel", this.getLeseZeitstempel() / 1000);
        // Seconds, not milliseconds: 2,999 ms is stored as 2 and restored as 2,000 by
        // initWithCursor.
        values.put("SchreibZeitstempel", this.getSchreibZeitstempel() / 1000);
        // translated values
        values.put("KuendGruBez", this.getBez());
        values.put("KuendGruBez1", this.getBez1());
        values.put("KuendGruBez2", this.getBez2());
        values.put("KuendGruBez3", this.getBez3());
        values.put("KuendGruBez4", this.getBez4());
        values.put("KuendGruBez5", this.getBez5());
        values.put("KuendGruBez6", this.getBez6());
        values.put("KuendGruBez7", this.getBez7());
        values.put("KuendGruBez8", this.getBez8());
        values.put("KuendGruBez9", this.getBez9());
        // Art is put even when null, as a null column value.
        values.put("Art", this.getArt());

        return values;
    }

    /**
     * Returns this same object after filling it; ID, the timestamps and Art are read without
     * checking that their columns exist, while each name column is read only when the cursor has
     * it.
     */
    @Override
    public SolrozaModel initWithCursor(final Cursor cursor) {

        // initialize the master data
        this.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        this.setLeseZeitstempel(1000 * cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")));
        // Seconds from the table become milliseconds again; the remainder dropped on writing
        // cannot be restored.
        this.setSchreibZeitstempel(1000 * cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")));

        // set the translated fields only if present in the cursor
        if (cursor.getColumnIndex("KuendGruBez") > -1) {
            this.setBez(cursor.getString(cursor.getColumnIndex("KuendGruBez")));
        }
        if (cursor.getColumnIndex("KuendGruBez1") > -1) {
            this.setBez1(cursor.getString(cursor.getColumnIndex("KuendGruBez1")));
        }
        if (cursor.getColumnIndex("KuendGruBez2") > -1) {
            this.setBez2(cursor.getString(cursor.getColumnIndex("KuendGruBez2")));
        }
        if (cursor.getColumnIndex("KuendGruBez3") > -1) {
            this.setBez3(cursor.getString(cursor.getColumnIndex("KuendGruBez3")));
        }
        if (cursor.getColumnIndex("KuendGruBez4") > -1) {
            this.setBez4(cursor.getString(cursor.getColumnIndex("KuendGruBez4")));
        }
        if (cursor.getColumnIndex("KuendGruBez5") > -1) {
            this.setBez5(cursor.getString(cursor.getColumnIndex("KuendGruBez5")));
        }
        if (cursor.getColumnIndex("KuendGruBez6") > -1) {
            this.setBez6(cursor.getString(cursor.getColumnIndex("KuendGruBez6")));
        }
        if (cursor.getColumnIndex("KuendGruBez7") > -1) {
            this.setBez7(cursor.getString(cursor.getColumnIndex("KuendGruBez7")));
        }
        if (cursor.getColumnIndex("KuendGruBez8") > -1) {
            this.setBez8(cursor.getString(cursor.getColumnIndex("KuendGruBez8")));
        }
        if (cursor.getColumnIndex("KuendGruBez9") > -1) {
            this.setBez9(cursor.getString(cursor.getColumnIndex("KuendGruBez9")));
        }
        this.setArt(cursor.getString(cursor.getColumnIndex("Art")));

        // always return the filled in object
        return this;
    }

    @Override
    public JSONObject toJSONObject() throws Exception {

        // Returns null; termination reasons have no JSON form here, so a caller must expect null.
        return null;
    }

    /**
     * {@inheritDoc} This method serves the localized string
     */
    @Override
    public String getText(final Context context) {

        // The spinner text is the inherited localized name for the given context, not art.
        return this.getLocalizedBez(context);
    }

    /**
     * {@inheritDoc} And is indeed selectable in UI
     */
    @Override
    public boolean isSelectable() {

        return true;
    }

}

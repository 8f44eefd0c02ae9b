/*
 * Holds an image belonging to a row of another table, identified by tableId and tableName,
 * together with its capture time. initWithJSON decodes the Base64 image text into raw bytes,
 * toContentValues and initWithCursor keep those bytes as a blob in table JPG, and toJSONObject
 * encodes them back to Base64. The capture time is a Date in memory, whole seconds in the table
 * and a DateUtils-formatted string in JSON.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.util.DateUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Jpg extends SolrozaModel {

    private final static String TAG = Jpg.class.getSimpleName();

    private int tableId;
    private String tableName;
    /**
     * Raw image bytes, not Base64 text; the setter and getter hand the same array reference in and
     * out.
     */
    private byte[] image;

    private Date aufnahmezeitpunkt;

    /**
     * @return the tableId
     */
    public int getTableId() {

        return this.tableId;
    }

    /**
     * @param tableId the tableId to set
     */
    public void setTableId(final int tableId) {

        this.tableId = tableId;
    }

    /**
     * @return the tableName
     */
    public String getTableName() {

        return this.tableName;
    }

    /**
     * @param tableName the tableName to set
     */
    public void setTableName(final String tableName) {

        this.tableName = tableName;
    }

    public byte[] getImageData() {

        return this.image;
    }

    public void setImageData(final byte[] bitmap) {

        this.image = bitmap;
    }

    public Date getAufnahmezeitpunkt() {

        return this.aufnahmezeitpunkt;
    }

    public String getAufnahmezeitpunktAsString() {

        String datum;
        // A null date and a date at time 0 are both treated as unset and give an empty string.
        if ((this.getAufnahmezeitpunkt() != null) && (this.getAufnahmezeitpunkt().getTime() != 0)) {
            datum = DateUtils.getInstance().formatDateTime(this.getAufnahmezeitpunkt());
        } else {
            datum = "";
        }

        return datum;
    }

    public void setAufnahmezeitpunkt(final Date aufnahmezeitpunkt) {

        this.aufnahmezeitpunkt = aufnahmezeitpunkt;
    }

    /**
     * @param value the capture time as a date and time string
     */
    public void setAufnahmezeitpunkt(final String value) {

        // Parsing is left to DateUtils.parseDateTime; toJSONObject writes the value with
        // DateUtils.formatDateTime.
        this.setAufnahmezeitpunkt(DateUtils.getInstance().parseDateTime(value));
    }

    @Override
    public String getTableNameForDAO() {

        return "JPG";
    }

    @Override
    public ApiModel initWithJSON(final Object json) throws Exception {

        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Jpg!");
        }
        JsonNode obj = (JsonNode) json;

        this.setId(obj.findValue("ID").asInt());
        if (obj.has("Type")) {
            this.setType(obj.findValue("Type").asText());
        }

        // there is no need to fill in the other fields if this model was
        // deleted
        if (!this.isTypeDelete()) {
            // hasNonNull skips keys that are absent or JSON null, so such fields keep their
            // earlier values.
            if (obj.hasNonNull("TableID")) {
                this.setTableId(obj.findValue("TableID").asInt());
            }

            if (obj.hasNonNull("TableName")) {
                this.setTableName(obj.findValue("TableName").asText());
            }

            if (obj.hasNonNull("Image")) {
                // Base64.decode throws IllegalArgumentException on malformed text, and that
                // exception leaves this method after id, type and any earlier fields were already
                // set.
                this.setImageData(Base64.decode(obj.findValue("Image").textValue(), Base64.DEFAULT));
            }

            if (obj.hasNonNull("Aufnahmezeitpunkt")) {
                this.setAufnahmezeitpunkt(obj.findValue("Aufnahmezeitpunkt").textValue());
            }
        }

        // all done
        return this;
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();

        values.put("ID", this.getId());
        values.put("LeseZeitstempel", this.getLeseZeitstempel() / 1000);
        values.put("SchreibZeitstempel", this.getSchreibZeitstempel() / 1000);
        values.put("TableID", this.getTableId());
        values.put("TableName", this.getTableName());
        values.put("Image", this.getImageData());
        if (this.getAufnahmezeitpunkt() != null) {
            // The capture time is left out when null rather than put as null; like the timestamps
            // it is cut to whole seconds, so 90,500 ms is stored as 90.
            values.put("Aufnahmezeitpunkt", this.getAufnahmezeitpunkt().getTime() / 1000);
        }

        return values;
    }

    @Override
    public SolrozaModel initWithCursor(final Cursor cursor) {

        // initialize the master data
        this.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        this.setLeseZeitstempel(1000 * cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")));
        this.setSchreibZeitstempel(1000 * cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")));

        // set the foreign key information
        this.setTableId(cursor.getInt(cursor.getColumnIndex("TableID")));
        this.setTableName(cursor.getString(cursor.getColumnIndex("TableName")));

        // set the binary image data
        this.setImageData(cursor.getBlob(cursor.getColumnIndex("Image")));
        // Stored seconds are scaled back to milliseconds and passed to the inherited
        // convertDateOrNull, which decides whether a Date or null is set; unlike in
        // toContentValues, the column is read unconditionally.
        this.setAufnahmezeitpunkt(this.convertDateOrNull(1000 * cursor.getLong(cursor.getColumnIndex("Aufnahmezeitpunkt"))));

        // always return the filled in object
        return this;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {

        JSONObject jsonItem = new JSONObject();

        // putOpt skips a null value, so a null tableName leaves that key out.
        jsonItem.putOpt("ID", this.getId());
        jsonItem.putOpt("TableID", this.getTableId());
        jsonItem.putOpt("TableName", this.getTableName());

        if (this.getImageData() != null) {
            try {
                // Base64.DEFAULT wraps its output into lines, so the string contains line breaks;
                // if the conversion fails, a warning is logged and Image is left out while the
                // other keys are still returned.
                jsonItem.putOpt("Image", new String(Base64.encode(this.getImageData(), Base64.DEFAULT), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.w(TAG, "Cannot convert image data to base64 coded string value!", e);
            }
        }

        if ((this.getAufnahmezeitpunkt() != null) && (this.getAufnahmezeitpunkt().getTime() != 0)) {
            // Sent as formatted text, not as the seconds used in the table.
            jsonItem.putOpt("Aufnahmezeitpunkt", this.getAufnahmezeitpunktAsString());
        }

        return jsonItem;
    }

}

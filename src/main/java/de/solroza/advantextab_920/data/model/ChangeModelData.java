/*
 * ChangeModelData records one change: a table name, a row ID in that table, a Type, and the row as
 * JSON text. Records are stored in table CHGDATA with timestamps in seconds, mirroring the
 * millisecond fields in memory. toJSONObject builds the outgoing form: this record's own ID as
 * ID_IN_QUEUE, the write timestamp formatted by DateUtils, and the stored text parsed back into a
 * nested object under Data. initWithJSON reads nothing, so records are filled through setters or
 * initWithCursor.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeModelData extends SolrozaModel {


    private String tableName;
    private int tableId;
    /**
     * Must hold the text of a JSON object, because toJSONObject parses it with new JSONObject and
     * throws JSONException on other text.
     */
    private String jsonData;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("ID", getId());
        // timestamps are stored in seconds
        values.put("LeseZeitstempel", (getLeseZeitstempel()/1000));
        // Example: 9876543 ms is stored as 9876 s and reads back as 9876000 ms.
        values.put("SchreibZeitstempel", (getSchreibZeitstempel()/1000));
        values.put("Tablename", getTableName());
        values.put("TableID", getTableId());
        values.put("Type", getType());
        values.put("JsonModel", getJsonData());
        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        // Every column is read without a presence check, so the query must select all seven.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
        setTableName(cursor.getString(cursor.getColumnIndex("Tablename")));
        setTableId(cursor.getInt(cursor.getColumnIndex("TableID")));
        setType(cursor.getString(cursor.getColumnIndex("Type")));
        setJsonData(cursor.getString(cursor.getColumnIndex("JsonModel")));
        return this;
    }

    @Override
    public String getTableNameForDAO() {
        return "CHGDATA";
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips null values, so a null table name or type leaves its key out instead of
        // writing a JSON null.
        jsonObject.putOpt("ID_IN_QUEUE", getId());
        jsonObject.putOpt("Tablename", getTableName());
        // Only the write timestamp is sent, as a formatted string built from the millisecond
        // value.
        jsonObject.putOpt("Timestamp", getSchreibZeitstempelAsString());
        jsonObject.putOpt("Type", getType());
        jsonObject.putOpt("Data", new JSONObject(getJsonData()));

        return jsonObject;
    }

    private Object getSchreibZeitstempelAsString() {
        return DateUtils.getInstance().formatDateTime(getSchreibZeitstempel());
    }

    @Override
    public ApiModel initWithJSON(Object jsonObject) throws Exception {
        // Returns the object unchanged; no field is read from the argument.
        return this;
    }
}

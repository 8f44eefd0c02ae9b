/*
 * Stores one app log entry with a category, level and message in the LOG table, and turns it into
 * JSON. Timestamps are held in milliseconds in memory and in whole seconds in the table. They are
 * converted on each write and read. The JSON carries only the write timestamp, as a formatted
 * date.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.util.DateUtils;

import org.json.JSONObject;

/**
 * Implementation of the log entry in the app log table database entity.
 */
public class AppLog extends SolrozaModel {

    /**
     * Category and level are plain strings. These constants are the values named for them, but
     * nothing here checks that a field holds one of them.
     */
    public static final String CATEGORY_DATA = "DATA";
    public static final String CATEGORY_SYSTEM = "SYSTEM";
    public static final String CATEGORY_INTERNAL = "INTERNAL";
    public static final String CATEGORY_UNKNOWN = "UNKNOWN";
    public static final String LEVEL_INFO = "INFO";
    public static final String LEVEL_WARNING = "WARNING";
    public static final String LEVEL_ERROR = "ERROR";
    public static final String LEVEL_FATAL = "FATAL";
    public static final String LEVEL_UNKNOWN = "UNKNOWN";

    /**
     * The category of the log entry, for example {@value #CATEGORY_DATA}.
     */
    private String category;

    /**
     * The level of the log entry, for example {@value #LEVEL_FATAL}.
     */
    private String level;

    /**
     * The message of the log entry.
     */
    private String message;

    /**
     * Returns the current {@link #category}.
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the {@link #category}.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the current {@link #level}.
     */
    public String getLevel() {
        return level;
    }

    /**
     * Sets the {@link #level}.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Returns the current {@link #message}.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the {@link #message}.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getTableNameForDAO() {
        return "LOG";
    }

    @Override
    public ContentValues toContentValues() {

        final ContentValues contentValues = new ContentValues();
        contentValues.put("ID", getId());
        // Timestamps are written as whole seconds, and integer division drops the milliseconds. So
        // 1234567 ms is stored as 1234 and read back as 1234000.
        contentValues.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        contentValues.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
        contentValues.put("Category", getCategory());
        contentValues.put("Level", getLevel());
        contentValues.put("Message", getMessage());

        return contentValues;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {

        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        // Multiplying by 1000 undoes the division in toContentValues, restoring milliseconds with
        // the sub-second part set to zero.
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
        setCategory(cursor.getString(cursor.getColumnIndex("Category")));
        setLevel(cursor.getString(cursor.getColumnIndex("Level")));
        setMessage(cursor.getString(cursor.getColumnIndex("Message")));

        return this;
    }

    @Override
    public JSONObject toJSONObject() throws Exception {

        // putOpt leaves a key out when its value is null, so a missing category, level or message
        // is omitted rather than sent as null. ID is put directly and always included.
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("ID", getId());
        // Only the write timestamp is sent, formatted by DateUtils. The read timestamp does not
        // appear in the JSON.
        jsonObject.putOpt("Timestamp", DateUtils.getInstance().formatDateTime(getSchreibZeitstempel()));
        jsonObject.putOpt("Category", getCategory());
        jsonObject.putOpt("Level", getLevel());
        jsonObject.putOpt("Message", getMessage());

        return jsonObject;
    }

    @Override
    public ApiModel initWithJSON(Object json) throws Exception {

        return this;
    }
}

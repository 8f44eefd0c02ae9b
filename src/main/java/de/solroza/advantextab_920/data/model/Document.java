/*
 * Maps a document entry between the "DOCUMENT" SQLite table and a JSON node from the server. An
 * entry holds a name, a size, a link ID and table, a DocMastID and two dates. It also formats the
 * size, the dates and a local file name. Dates are Date objects in memory, epoch seconds in the
 * table and text in JSON, where DateUtils parses them. Both date getters fill in the current time
 * when a date is unset, so reading them can change the object, including through toContentValues
 * or getFileName.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.util.DateUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Document extends SolrozaModel {

  private int mLinkId;
  private String mLinkTable;
  private String mBezeichnung;
  private int mFileSize;
  private Date mUpdate;
  private Date mLastUpdate;
  private int mDocMastId;

  @Override
  public String getTableNameForDAO() {
    return "DOCUMENT";
  }

  public int getLinkId() {
    return mLinkId;
  }

  public void setLinkId(int linkId) {
    mLinkId = linkId;
  }

  public String getLinkTable() {
    return mLinkTable;
  }

  public void setLinkTable(String linkTable) {
    mLinkTable = linkTable;
  }

  public String getBezeichnung() {
    return mBezeichnung;
  }

  public void setBezeichnung(String bezeichnung) {
    mBezeichnung = bezeichnung;
  }

  public int getFileSize() {
    return mFileSize;
  }

  /**
   * The unit is picked by thresholds of 1024 and 1048576 (1024 squared) bytes. For example, 512
   * gives "512" plus the bytes suffix, 2048 gives "2.00" plus the kilobyte suffix, and 3145728
   * gives "3.00" plus the megabyte suffix. The decimal separator follows the device locale.
   */
  public String getFileSizeAsString(Context context) {
    int sizeToConvert = getFileSize();
    if (sizeToConvert < 1024) {
      return String.format(Locale.getDefault(), "%d%s", sizeToConvert, context.getString(R.string.document_file_size_bytes));
    }

    if (sizeToConvert < 1048576) {
      return String.format(Locale.getDefault(), "%.2f%s", sizeToConvert / 1024.0, context.getString(R.string.document_file_size_kilobytes));
    }

    return String.format(Locale.getDefault(), "%.2f%s", sizeToConvert / 1048576.0, context.getString(R.string.document_file_size_megabytes));
  }

  public void setFileSize(int fileSize) {
    mFileSize = fileSize;
  }

  /**
   * Never returns null. An unset update date is replaced by the current time and kept, so later
   * calls return that same value.
   */
  public Date getUpdate() {
    if (mUpdate == null) {
      setUpdate(new Date());
    }
    return mUpdate;
  }

  public void setLastUpdate(Date lastUpdate) {
    mLastUpdate = lastUpdate;
  }

  public Date getLastUpdate() {
    if (mLastUpdate == null) {
      setLastUpdate(new Date());
    }
    return mLastUpdate;
  }

  public String getUpdateAsString() {
    return DateUtils.getInstance().formatDateTime(getUpdate());
  }

  public String getLastUpdateAsString() {
    return DateUtils.getInstance().formatDateTime(getLastUpdate());
  }

  public void setUpdate(Date update) {
    mUpdate = update;
  }

  /**
   * On a ParseException the earlier date is kept, and the parse error never reaches the caller.
   */
  public void setUpdate(String updateDate) {
    try {
      setUpdate(DateUtils.getInstance().parseDateTimeOrThrow(updateDate));
    } catch (ParseException e) {
      // No action needed, retain the old value
    }
  }

  public void setLastUpdate(String lastUpdateDate) {
    try {
      setLastUpdate(DateUtils.getInstance().parseDateTimeOrThrow(lastUpdateDate));
    } catch (ParseException e) {
      // No action needed, retain the old value
    }
  }

  public int getDocMastId() {
    return mDocMastId;
  }

  public void setDocMastId(int docMastId) {
    mDocMastId = docMastId;
  }

  @Override
  public ContentValues toContentValues() {
    ContentValues contentValues = new ContentValues();
    contentValues.put("ID", getId());
    contentValues.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
    contentValues.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
    contentValues.put("LinkID", getLinkId());
    contentValues.put("LinkTable", getLinkTable());
    contentValues.put("Bez", getBezeichnung());
    contentValues.put("FileSize", getFileSize());
    // getLastUpdate and getUpdate assign the current time when unset, so saving an entry without
    // dates stores the save time, in seconds.
    contentValues.put("LastUpdate", getLastUpdate().getTime() / 1000);
    if (getUpdate() != null) {
      contentValues.put("Update_", getUpdate().getTime() / 1000);
    }
    contentValues.put("DocMastID", getDocMastId());

    return contentValues;
  }

  @Override
  public JSONObject toJSONObject() throws Exception {
    return null;
  }

  @Override
  public SolrozaModel initWithCursor(Cursor cursor) {
    setId(cursor.getInt(cursor.getColumnIndex("ID")));
    setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
    setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
    setLinkId(cursor.getInt(cursor.getColumnIndex("LinkID")));
    setLinkTable(cursor.getString(cursor.getColumnIndex("LinkTable")));
    setBezeichnung(cursor.getString(cursor.getColumnIndex("Bez")));
    setFileSize(cursor.getInt(cursor.getColumnIndex("FileSize")));
    // Stored values are epoch seconds and are turned back into milliseconds before
    // convertDateOrNull receives them.
    setUpdate(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("Update_")) * 1000));
    setLastUpdate(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("LastUpdate")) * 1000));
    setDocMastId(cursor.getInt(cursor.getColumnIndex("DocMastID")));

    return this;
  }

  @Override
  public ApiModel initWithJSON(Object obj) throws Exception {
    if (obj instanceof JsonNode) {
      JsonNode jsonNode = (JsonNode) obj;
      // ID is required. For a delete record only ID and Type are read. Every other field is copied
      // only when present and non-null. Dates arrive as text and go through the String setters, so
      // an unparseable date leaves the field as it was.
      setId(jsonNode.findValue("ID").asInt());
      if (jsonNode.has("Type")) {
        setType(jsonNode.findValue("Type").asText());
      }
      if (!isTypeDelete()) {
        if (jsonNode.hasNonNull("LinkID")) {
          setLinkId(jsonNode.findValue("LinkID").asInt());
        }
        if (jsonNode.hasNonNull("LinkTable")) {
          setLinkTable(jsonNode.findValue("LinkTable").asText());
        }
        if (jsonNode.hasNonNull("Bez")) {
          setBezeichnung(jsonNode.findValue("Bez").asText());
        }
        if (jsonNode.hasNonNull("FileSize")) {
          setFileSize(jsonNode.findValue("FileSize").asInt());
        }
        if (jsonNode.hasNonNull("LastUpdate")) {
          setLastUpdate(jsonNode.findValue("LastUpdate").asText());
        }
        if (jsonNode.hasNonNull("Update_")) {
          setUpdate(jsonNode.findValue("Update_").asText());
        }
        if (jsonNode.hasNonNull("DocMastID")) {
          setDocMastId(jsonNode.findValue("DocMastID").asInt());
        }
      }
    } else {
      throw new JSONException("No JSONObject found for Document!");
    }

    return this;
  }

  public String getFileName(String extension) {
    // Prefixes the name with the update time in milliseconds, so entries with the same name but
    // different update times get different file names. Example: time 1700000000000, name
    // "Rechnung" and extension "pdf" give "1700000000000_Rechnung.pdf". If no update date is set,
    // the current time is assigned first.
    return getUpdate().getTime() + "_" + getBezeichnung() + "." + extension;
  }
}

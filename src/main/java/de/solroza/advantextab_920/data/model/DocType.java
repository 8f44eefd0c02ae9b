/*
 * Maps a DocType record, which holds only a file extension, between the "DOCTYPE" SQLite table, a
 * JSON node from the server and a MIME type string. Rows are written by toContentValues and read
 * back by initWithCursor. The two timestamps are kept in milliseconds in memory and in whole
 * seconds in the table. getMimeType builds on getExtensionAsMimeType, which relies on the
 * case-insensitive isExtension checks, so "DOCX" and "docx" map alike.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DocType extends SolrozaModel {

  private String mExtension;

  @Override
  public String getTableNameForDAO() {
    return "DOCTYPE";
  }

  public String getExtension() {
    return mExtension;
  }

  /**
   * Returns the subtype that follows "application/". Both Word extensions share "msword" and both
   * Excel extensions share "vnd.ms-excel". Any other extension is returned as stored, so "png"
   * stays "png".
   */
  public String getExtensionAsMimeType() {
    if (isExtensionDoc() || isExtensionDocX()) {
      return "msword";
    } else if (isExtensionXls() || isExtensionXlsX()) {
      return "vnd.ms-excel";
    } else if (isExtensionPdf()) {
      return "pdf";
    } else {
      return getExtension();
    }
  }

  public void setExtension(String extension) {
    mExtension = extension;
  }

  @Override
  public ContentValues toContentValues() {
    ContentValues contentValues = new ContentValues();
    contentValues.put("ID", getId());
    // Example: 1700000000123 ms is stored as 1700000000. initWithCursor multiplies it back to
    // 1700000000000, so the sub-second part is lost.
    contentValues.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
    contentValues.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
    contentValues.put("Extension", getExtension());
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
    setExtension(cursor.getString(cursor.getColumnIndex("Extension")));

    return this;
  }

  @Override
  public ApiModel initWithJSON(Object obj) throws Exception {
    // The node must carry an "ID". "Extension" is copied only when it is present and non-null and
    // the record is not a delete; otherwise the earlier value stays.
    if (obj instanceof JsonNode) {
      JsonNode jsonNode = (JsonNode) obj;
      setId(jsonNode.findValue("ID").asInt());
      if (jsonNode.has("Type")) {
        setType(jsonNode.findValue("Type").asText());
      }
      if (!isTypeDelete()) {
        if (jsonNode.hasNonNull("Extension")) {
          setExtension(jsonNode.findValue("Extension").asText());
        }
      }
    } else {
      throw new JSONException("No JSONObject found for DocType!");
    }
    return this;
  }

  /**
   * Example: "XLSX" gives "application/vnd.ms-excel", "PDF" gives "application/pdf" and "TXT"
   * gives "application/txt". Lowercasing uses the device locale.
   */
  public String getMimeType() {
    return "application/" + getExtensionAsMimeType().toLowerCase(Locale.getDefault());
  }

  public boolean isExtensionPdf() {
    // A null extension counts as no match, and the other isExtension checks do the same.
    if (getExtension() != null) {
      return getExtension().equalsIgnoreCase("pdf");
    }
    return false;
  }

  public boolean isExtensionDoc() {
    if (getExtension() != null) {
      return getExtension().equalsIgnoreCase("doc");
    }
    return false;
  }

  public boolean isExtensionDocX() {
    if (getExtension() != null) {
      return getExtension().equalsIgnoreCase("docx");
    }
    return false;
  }

  public boolean isExtensionXls() {
    if (getExtension() != null) {
      return getExtension().equalsIgnoreCase("xls");
    }
    return false;
  }

  public boolean isExtensionXlsX() {
    if (getExtension() != null) {
      return getExtension().equalsIgnoreCase("xlsx");
    }
    return false;
  }
}

/*
 * Maps a Firma record, an ID with one name field, between the "FIRMA" SQLite table and a JSON
 * node. It also offers the record as a selectable spinner entry labelled with that name.
 * Timestamps are kept in milliseconds in memory and stored as whole seconds.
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

public class Firma extends SolrozaModel implements SpinnerItem {

  private String mFirmenBez;

  @Override
  public String getTableNameForDAO() {
    return "FIRMA";
  }

  public String getFirmenBez() {
    return mFirmenBez;
  }

  public void setFirmenBez(String firmenBez) {
    mFirmenBez = firmenBez;
  }

  @Override
  public ContentValues toContentValues() {
    ContentValues contentValues = new ContentValues();
    contentValues.put("ID", getId());
    contentValues.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
    contentValues.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
    // The column and the JSON key are both spelled "Firmenbez" with a lower-case b.
    contentValues.put("Firmenbez", getFirmenBez());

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
    setFirmenBez(cursor.getString(cursor.getColumnIndex("Firmenbez")));

    return this;
  }

  @Override
  public ApiModel initWithJSON(Object obj) throws Exception {
    if (obj instanceof JsonNode) {
      JsonNode jsonNode = (JsonNode) obj;
      // ID is required and Type is optional. Unless the record is a delete, the node must also
      // contain "Firmenbez", which findValue looks for in the node and its descendants.
      setId(jsonNode.findValue("ID").asInt());
      if (jsonNode.has("Type")) {
        setType(jsonNode.findValue("Type").asText());
      }
      if (!isTypeDelete()) {
        setFirmenBez(jsonNode.findValue("Firmenbez").asText());
      }
    } else {
      throw new JSONException("No JSONObject found for Firma!");
    }
    return this;
  }

  @Override
  public String getText(Context context) {
    // The spinner shows the stored name as is, with no localization; a null name is passed on as
    // null.
    return getFirmenBez();
  }

  @Override
  public boolean isSelectable() {
    return true;
  }
}
